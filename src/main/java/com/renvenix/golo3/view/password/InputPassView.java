/*
 * Password entry dialog that shows an optional title and HTML message above a GridPasswordView,
 * with confirm and cancel buttons. onCreate builds the views and sizes the window, so the setters
 * that touch views work only after the dialog has been created. show raises the soft keyboard
 * shortly after opening. A click on either button reports to the OnOproBtnClickListener, confirm
 * with the entered password, then dismisses; the PasswordView methods forward to the grid and do
 * nothing, or return null, before it exists.
 */
package com.renvenix.golo3.view.password;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

public class InputPassView extends BaseDialog implements View.OnClickListener,
		PasswordView {
	/**
	 * Kept to reach the input method service and a layout inflater.
	 */
	private Context context;
	private String title;
	private String message;
	private TextView messageView;
	private TextView titleView;
	private LinearLayout messageContainer;
	private TextView cancelBtn;
	private TextView confirmBtn;
	private OnOproBtnClickListener oproBtnClickListener;
	private GridPasswordView passView;
	/**
	 * Only stores the values; views are looked up in onCreate, and title and message are applied
	 * there.
	 */
	public InputPassView(Context context, int theme, String title,
			String message, OnOproBtnClickListener oproBtnClickListener) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.message = message;
		this.oproBtnClickListener = oproBtnClickListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.input_pass_diag);
		messageView = (TextView) findViewById(R.id.content_id);
		titleView = (TextView) findViewById(R.id.title_tvw);
		// An empty title or message hides its view rather than leaving a blank line; the message
		// is parsed as HTML so it may carry markup.
		if (!StringUtils.isEmpty(title)){
		    titleView.setText(title);
        }
		else {
		    titleView.setVisibility(View.GONE);
        }
		if (!StringUtils.isEmpty(message)){
            messageView.setText(Html.fromHtml(message));
		}
		else {
            messageView.setVisibility(View.GONE);
        }
		messageContainer = (LinearLayout) findViewById(R.id.message_container);
		cancelBtn = (TextView) findViewById(R.id.cancel);
		confirmBtn = (TextView) findViewById(R.id.confirm);
		passView =  (GridPasswordView) findViewById(R.id.pass_edits);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		// The window takes nine tenths of the screen width, for example 1080 * 9 / 10 = 972
		// pixels, and wraps its content in height.
		int widthRadio = 9;
		int width = WindowUtils.getScreenWidthAndHeight()[0] * widthRadio / 10;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
	}

    public String getTitle() {
        return title;
    }

    public void show() {
        super.show();
        // Posted on the grid view 300 ms after show; toggleSoftInput opens the keyboard when it is
        // hidden.
        passView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Replaces the text message with a custom view in the message container; repeated calls add
     * more views and none are removed.
     */
    public void setMessageview(View view) {
        messageView.setVisibility(View.GONE);
        messageContainer.addView(view);
    }
    
    public void setMessageview(int resourseId) {
        messageView.setVisibility(View.GONE);
        View view = LayoutInflater.from(context).inflate(resourseId, null);
        messageContainer.addView(view);
    }

    /**
     * Changes the shown message without updating the stored message field, unlike setMessage.
     */
    public void setMessageview(String messageHtml) {
        if (!StringUtils.isEmpty(messageHtml)){
            messageView.setText(Html.fromHtml(messageHtml));
            messageView.setVisibility(View.VISIBLE);
        }
        else {
            messageView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Unlike onCreate, this also makes the title visible again after an empty title hid it.
     */
    public void setTitle(String title) {
        this.title = title;
        if (!StringUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        else {
            titleView.setVisibility(View.GONE);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    	if (!StringUtils.isEmpty(message)){
            messageView.setText(Html.fromHtml(message));
            messageView.setVisibility(View.VISIBLE);
        }
        else {
            messageView.setVisibility(View.GONE);
        }
        
    }


    @Override
    public void onClick(View v) {
        // The listener is optional; the dialog dismisses on either button even when none is set.
        switch (v.getId()) {
            case R.id.confirm:
                if (oproBtnClickListener != null) {
                    // The password is read from the grid at click time and passed before dismiss.
                    oproBtnClickListener.confirmClick(passView.getPassWord());
                }
                dismiss();
                break;
            case R.id.cancel:
                if (oproBtnClickListener != null) {
                    oproBtnClickListener.cancelClick();
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Callback for the two buttons: confirmClick gets the grid's current password, cancelClick
     * gets nothing.
     */
    public interface OnOproBtnClickListener {
        public void confirmClick(String password);
        public void cancelClick();
    }

    public void setOnOproBtnClickListener(OnOproBtnClickListener oproBtnClickListener) {
        this.oproBtnClickListener = oproBtnClickListener;
    }

    @Override
    public String getPassWord() {
        // passView is null until onCreate runs, so this returns null before the dialog is created.
        return passView != null ? passView.getPassWord() : null;
    }

    @Override
    public void clearPassword() {
        // Like the other PasswordView methods below, this is ignored before onCreate.
        if (passView != null) {
            passView.clearPassword();
        }
    }

    @Override
    public void setPassword(String password) {
        if (passView != null) {
            passView.setPassword(password);
        }
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        if (passView != null) {
            passView.setPasswordVisibility(visible);
        }
    }

    @Override
    public void togglePasswordVisibility() {
        if (passView != null) {
            passView.togglePasswordVisibility();
        }
    }

    @Override
    public void setOnPasswordChangedListener(
            GridPasswordView.OnPasswordChangedListener listener) {
        if (passView != null) {
            passView.setOnPasswordChangedListener(listener);
        }

    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        if (passView != null) {
            passView.setPasswordType(passwordType);
        }
    }

    @Override
    public void setPasswordLength(int passwordLength) {
        if (passView != null) {
            passView.setPasswordLength(passwordLength);
        }
    }

}
