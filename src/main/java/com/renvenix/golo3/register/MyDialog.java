/*
 * Builds a non-cancelable input dialog whose visible fields depend on the mode number given to the
 * constructor. By default only the email field shows; mode 3 hides it and shows the third field,
 * two extra fields and a divider line; mode 4 hides it and shows a message text and the line.
 * onCreate inflates the layout, initView looks up the views and applies the mode, and initListener
 * wires both buttons. Every setter and getter works on those views, so they only work after the
 * dialog has been shown once. Button clicks go by view id to one registered listener, and each
 * text field strips characters through stringFilter as the user types.
 */
package com.renvenix.golo3.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 带标题，带标签的dialog
 * */
@SuppressLint("ResourceAsColor")
public class MyDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * initView casts this to Activity to read the display width, so callers must pass an Activity,
     * not another kind of Context.
     */
    private Context mContext;
    private EditText email_et, paw1, paw2, editThree;
    private TextView line, tvTitle, tvMessage;
    private Button mBtnOk, mBtnCancel;
    /**
     * Mode selector read only in initView: 3 and 4 switch the layout, and any other value leaves
     * the default email field.
     */
    private int EditTextmun = 0;

    public MyDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Only Editmun is kept here; initView reads it during onCreate, so the mode is fixed once the
     * dialog is first shown.
     */
    public MyDialog(Context context, int type, int Editmun) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.EditTextmun = Editmun;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView, because every findViewById lookup there resolves
        // against it.
        setContentView(R.layout.my_dialog);

        initView();
        initListener();

    }

    /**
     * Stays null until setListener is called; onClick checks for null, so clicks with no listener
     * are ignored.
     */
    private MyDialogClickListener mListener;

    public interface MyDialogClickListener {
        public void onBtnClick(int id);
    }

    public void setListener(MyDialogClickListener listener) {
        this.mListener = listener;
    }

    private void initView() {

        // With cancel disabled and onBackPressed empty, neither the back key nor an outside touch
        // closes the dialog; it has to be dismissed from code, such as the button callback.
        setCancelable(false);

        // 设置宽度
        int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog takes 90 percent of the screen width using integer math, so a 1080 px wide
        // display gives 1080 * 9 / 10 = 972 px; the height wraps the content.
        width = width * 9 / 10;
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        tvTitle = (TextView) findViewById(R.id.mydialog_title);

        line = (TextView) findViewById(R.id.mydialog_title_line);
        email_et = (EditText) findViewById(R.id.email_edit);//:邮箱
        email_et.addTextChangedListener(new TextWatcher() {

            // Calling setText re-enters this callback. On the second pass there is nothing left to
            // remove, so the equals check is what ends the recursion.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = email_et.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {
                    email_et.setText(str);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        editThree = (EditText) findViewById(R.id.three_edit);
        editThree.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editable = editThree.getText().toString();
                String str = stringFilter(editable);
                if (!editable.equals(str)) {

                    editThree.setText(str);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // paw1 and paw2 are only looked up in this branch, so their hint setters and getters work
        // only when the dialog was built with mode 3.
        if (EditTextmun == 3) {
            email_et.setVisibility(View.GONE);
            editThree.setVisibility(View.VISIBLE);
            paw1 = (EditText) findViewById(R.id.num_edit2);
            paw1.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String editable = paw1.getText().toString();
                    String str = stringFilter(editable);
                    if (!editable.equals(str)) {

                        paw1.setText(str);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {

                }
            });
            paw1.setVisibility(View.VISIBLE);
            paw2 = (EditText) findViewById(R.id.email_edit2);
            paw2.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String editable = paw2.getText().toString();
                    String str = stringFilter(editable);
                    if (!editable.equals(str)) {

                        paw2.setText(str);
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {

                }
            });
            paw2.setVisibility(View.VISIBLE);

            line.setVisibility(View.VISIBLE);
        }

        if (EditTextmun == 4) {
            email_et.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            // tvMessage is only looked up in mode 4, so setDialogMessage works only in that mode.
            tvMessage = (TextView) findViewById(R.id.tv_message);
            tvMessage.setVisibility(View.VISIBLE);

        }

        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mBtnCancel = (Button) findViewById(com.renvenix.golo3.map.R.id.btn_cancel);

    }

    /**
     * The empty body swallows the back key, so the dialog stays open.
     */
    @Override
    public void onBackPressed() {

    }

    public void setDialogTitle(String title) {
        tvTitle.setText(title);
    }

    public void setDialogTitleColor(int Color) {
        tvTitle.setTextColor(Color);
    }

    public void setTitleSize(float size) {
        tvTitle.setTextSize(size);
    }

    public void setHintEmail_et(String hint2) {
        email_et.setHint(hint2);
    }

    public void setHintOldPaw_et(String hint1) {
        paw1.setHint(hint1);
    }

    public void setHintPaw_et(String hint2) {
        paw2.setHint(hint2);
    }

    public void setHintEditThree(String hint3) {
        editThree.setHint(hint3);
    }

    public void setEdithint() {
    }

    public void setDialogMessage(String message) {
        tvMessage.setText(message);
    }

    public void setDialogButtonCancel(String cancel) {
        mBtnCancel.setText(cancel);
    }

    /**
     * The text is trimmed, so leading and trailing spaces never reach the caller; the same holds
     * for the other getters.
     */
    public String getEmail() {
        return email_et.getText().toString().trim();
    }

    public String getOldPawString() {
        return paw1.getText().toString().trim();
    }

    public String getPawString() {
        return paw2.getText().toString().trim();
    }

    public String getStringEditThree() {
        return editThree.getText().toString().trim();
    }

    public void setDialogButtonOk(String ok) {
        mBtnOk.setText(ok);
    }

    /**
     * This can only show the title; passing false leaves its current visibility unchanged.
     */
    public void setDialogTitleVisible(boolean flag) {
        if (flag) {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This only hides the button; passing true does not bring back a button that was already
     * hidden.
     */
    public void setDialogButtonCancelVisible(boolean flag) {
        if (!flag) {
            mBtnCancel.setVisibility(View.GONE);
        }
    }

    public void setDialogButtonOkVisible(boolean flag) {
        if (!flag) {
            mBtnOk.setVisibility(View.GONE);
        }
    }

    private void initListener() {

        mBtnOk.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    /**
     * The clicked view's id tells the listener whether OK or cancel was pressed; the dialog does
     * not dismiss itself here.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onBtnClick(v.getId());
        }

    }

    /**
     * 
     * @方法描述： 过滤中文字符
     * @param str ，待过滤检测的eidtText
     * @return 可以继续编辑eidttext的字符
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes every character from U+4E00 through U+9FA5, the main CJK ideograph block, and
        // keeps everything else, so text with no such characters comes back equal. The pattern is
        // compiled again on every call.
        String regEx = "[\\u4E00-\\u9FA5]"; // 中文
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

}
