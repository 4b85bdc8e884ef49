/*
 * A modal confirmation dialog whose optional parts (title or wrapping title, image, text field,
 * checkbox, body text, notice text and list) are turned on by setter calls. Its views are looked
 * up in onCreate, which runs on the first show(), so setters should be called after that. Those
 * without a null check would otherwise hit unset fields. The close and cancel buttons cancel the
 * dialog and then notify the DialogListener. Submit only reports the stored command id and leaves
 * closing to the listener. onStart sizes the window to nine tenths of the screen width.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;

public class VerifyDialog extends Dialog {
	private TextView titleTextView;

	private Button submitBtn;

	private Button cancelBtn;

	private TextView titleTextViewWrap;

	private ImageView closeBtn;

	private ImageView descImage;

	private EditText editText;

	private CheckBox checkBox;
	
	private TextView tvBody;
	
	private TextView tvToast;
	
	private ListView listView;
	

	private DialogListener listener;

	/**
	 * Command id returned to onSumit. It stays 0 until one of the setSubmitButton overloads sets
	 * it.
	 */
	private int id;

	/**
	 * Outside touches never close the dialog, so the buttons and the back key are the only ways
	 * out.
	 */
	public VerifyDialog(Context context, int theme, DialogListener listener) {
		super(context, R.style.DialogStyle);
		this.listener = listener;
        setCanceledOnTouchOutside(false);
	}
	
	@SuppressWarnings("unused")
	public VerifyDialog(Context context, DialogListener listener) {
		this(context, 0, listener);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_dialog_layout);// 设置布局页
		titleTextView = (TextView) findViewById(R.id.suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
		titleTextViewWrap = (TextView) findViewById(R.id.suggested_dialog_title_wrap);
		closeBtn = (ImageView) findViewById(com.renvenix.golo3.map.R.id.suggested_dialog_img_close);
		descImage = (ImageView) findViewById(R.id.suggested_dialog_image);
		editText = (EditText) findViewById(R.id.suggested_dialog_edit);
		checkBox = (CheckBox) findViewById(R.id.suggested_dialog_checkbox);
		tvBody = (TextView) findViewById(R.id.verify_dialog_body);
		tvToast = (TextView) findViewById(R.id.verify_dialog_title);
		listView = (ListView) findViewById(R.id.lv_list);
		
		// Close and cancel both call cancel() before the callback, so the dialog is already
		// cancelled when onClose or onCancel runs.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
				if (listener != null) {
					listener.onClose();
				}
			}
		});

		// Submit does not close the dialog. The listener decides whether to dismiss it, for
		// example after checking the text field or checkbox.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onSumit(id);
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Screen width times nine, divided by ten, in integer arithmetic. For example, 1080 gives
		// 972. The height wraps the content.
		int wight = WindowUtils.getScreenWidthAndHeight()[0];
		wight = wight* 9 / 10;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = wight;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	public void setSubmitButton(int resId, int cmd) {
		submitBtn.setText(resId);
		this.id = cmd;
	}

	public void setCancelButton(int resId) {
		cancelBtn.setText(resId);
	}
	
	public void setCancelButtonBackground(int resId) {
		cancelBtn.setBackgroundResource(resId);
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * The single-line title is hidden and the wrapping title view shown in its place. The reverse
	 * change is never made, so a later setTitle call updates a hidden view.
	 */
	public void setTitleWrap(String title) {
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(title);
	}

	public void setSubmitButton(String resId, int cmd) {
		submitBtn.setText(resId);
		this.id = cmd;
	}

	public void setCancelButton(String resId) {
		cancelBtn.setText(resId);
	}

	@Override
	public void setTitle(int resId) {
		titleTextView.setText(resId);
	}

	public void setTitleWrap(int resId) {
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(resId);
	}

	public void setImage(int resId) {
		descImage.setVisibility(View.VISIBLE);
		descImage.setBackgroundResource(resId);
	}

	public void setClose() {
		closeBtn.setVisibility(View.VISIBLE);
	}

	public void setCancelBtnVisible(int visible) {
		cancelBtn.setVisibility(visible);
	}

	/**
	 * Callbacks for the three buttons. onSumit receives the id given to setSubmitButton.
	 */
	public interface DialogListener {
		void onSumit(int id);

		void onCancel();

		void onClose();
	}

	/**
	 * Returns false when the checkbox does not exist, which includes any call made before
	 * onCreate.
	 */
	public boolean getCheckBoxStatus() {
		if (checkBox != null) {
			return checkBox.isChecked();
		} else {
			return false;
		}
	}

	public void setCheckBoxStatus(boolean Status) {
		if (checkBox != null) {
			checkBox.setChecked(Status);
		}
	}

	/**
	 * Besides enabling or disabling the checkbox, this shows its state by text colour: black when
	 * enabled, grey when disabled.
	 */
	public void setCheckBoxButton(int checkImage, boolean isEnable) {
		if (checkBox != null) {
			checkBox.setButtonDrawable(checkImage);
			// 开关状态
			checkBox.setEnabled(isEnable);
			// 字体颜色
			if (isEnable) {
				checkBox.setTextColor(Color.BLACK);
			} else {
				checkBox.setTextColor(Color.GRAY);
			}
		}
	}

	public void setCheckBoxView(String title) {
		checkBox.setText(title);
		checkBox.setVisibility(View.VISIBLE);
	}

	public void setCheckBoxView(int resId) {
		checkBox.setText(resId);
		checkBox.setVisibility(View.VISIBLE);
	}

	public void setEditViewVis(int vis) {
		editText.setVisibility(vis);
	}

	/**
	 * Returns an empty string when the text field does not exist, so callers never get null.
	 */
	public String getEditViewText() {
		String text = "";
		if (editText != null) {
			text = editText.getText().toString();
		}
		return text;
	}

	/**
	 * Setting a hint also makes the text field visible, so no separate setEditViewVis call is
	 * needed.
	 */
	public void setEditViewHint(String hit) {
		if (editText != null) {
			editText.setHint(hit);
			editText.setVisibility(View.VISIBLE);
		}
	}

	public void setEditViewHint(int resId) {
		if (editText != null) {
			editText.setHint(resId);
			editText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setEditViewLines(int lines) {
		editText.setLines(lines);
	}
	
	public void setBodyText(String body){
		tvBody.setVisibility(View.VISIBLE);
		tvBody.setText(body);
	}
	
	public void showToast(int visibility){
		tvToast.setVisibility(visibility);
	}
	
	/**
	 * The given listener only handles list row taps and is separate from the DialogListener used
	 * by the buttons.
	 */
	public void setAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener){		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
	}

}
