/*
 * Builds a prompt dialog that stays open on outside touches, whose title, image, checkbox, text
 * field and buttons are set through setters, and reports button taps to a DialogListener. onCreate
 * looks up the views and wires the close, cancel, submit and single-submit buttons. Each handler
 * cancels the dialog first and then, if a listener was given, calls onClose, onCancel or onSumit
 * with the id stored by setSubmitButton. Most setters use views found in onCreate, so they work
 * only once the dialog has been created, for example after show(). onStart sizes the window to
 * nine tenths of the screen width.
 */
package com.renvenix.golo3.diag;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;

/**
 * 消息提醒对话框
 */
public class SuggestedDialog extends Dialog {
	/**
	 * Receiver of button events; it may be null, and then a tap only closes the dialog.
	 */
	private DialogListener listener;
	private TextView titleTextView;
	private TextView titleTextViewWrap;
	private CheckBox checkBox;

	private Button submitBtn;
	private Button cancelBtn;
	private ImageView closeBtn;
	private ImageView descImage;
	private EditText editText;

	/**
	 * Value passed to onSumit by both submit buttons; it is set by setSubmitButton and stays 0
	 * until then.
	 */
	private int id;

	/**
	 * Row holding the lone submit button; showSingleBtn shows either this row or the multi-button
	 * row.
	 */
	private LinearLayout single_btn_layout;
	private LinearLayout muti_btn_layout;

	public SuggestedDialog(Context context, int theme,
			DialogListener mainListener) {
		super(context, R.style.DialogStyle);
		this.listener = mainListener;
		this.setCanceledOnTouchOutside(false);// 设置外部不可按.
	}

	public SuggestedDialog(Context context, DialogListener mainListener) {
		this(context, 0, mainListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggested_dialog_layout);
		titleTextView = (TextView) findViewById(R.id.suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
		// 带wrap的标题
		titleTextViewWrap = (TextView) findViewById(R.id.suggested_dialog_title_wrap);
		closeBtn = (ImageView) findViewById(com.renvenix.golo3.map.R.id.suggested_dialog_img_close);
		descImage = (ImageView) findViewById(R.id.suggested_dialog_image);
		editText = (EditText) findViewById(R.id.suggested_dialog_edit);
		checkBox = (CheckBox) findViewById(R.id.suggested_dialog_checkbox);
		// All four click handlers keep the same order: cancel the dialog, then notify the listener
		// if one exists.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuggestedDialog.this.cancel();
				if (listener != null) {
					listener.onClose();
				}
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuggestedDialog.this.cancel();
				if (listener != null) {
					listener.onSumit(id);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuggestedDialog.this.cancel();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		single_btn_layout = (LinearLayout) findViewById(R.id.single_btn_layout);
		muti_btn_layout = (LinearLayout) findViewById(R.id.muti_btn_layout);
		// 单按钮按钮监听
		findViewById(R.id.single_suggested_dialog_submit_btn)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the same id as the main submit button, so the listener cannot
						// tell which row was tapped.
						SuggestedDialog.this.cancel();
						if (listener != null) {
							listener.onSumit(id);
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		int widList[];
		int w;
		widList = WindowUtils.getScreenWidthAndHeight();
		w = widList[0];
		// Multiplying before dividing keeps integer precision: a screen 1080 pixels wide gives
		// 1080 * 9 / 10 = 972.
		w = w * 9 / 10;
		WindowManager.LayoutParams attris = this.getWindow().getAttributes();
		attris.width = w;
		// Only the width is fixed; the height follows the content.
		attris.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(attris);

	}

	/**
	 * 设置提交按钮
	 * 
	 * @param text
	 * @param id
	 */
	public void setSubmitButton(int text, int id) {
		submitBtn.setText(text);
		this.id = id;
	}

	public void setCancelButton(int text) {

		cancelBtn.setText(text);
	}

	public void setCancelButtonBackground(int resid) {
		cancelBtn.setBackgroundResource(resid);
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		titleTextView.setText(text);
	}

	/**
	 * 设置标题 带wrap
	 * 
	 * @param text
	 */
	public void setTitleWrap(String text) {
		// Hiding the plain title while showing the wrapping one keeps the two titles from
		// appearing together.
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(text);
	}

	public void setSubmitButton(String text, int id) {
		submitBtn.setText(text);
		this.id = id;
	}

	public void setCancelButton(String text) {
		cancelBtn.setText(text);
	}

	/**
	 * 设置提示文字
	 * 
	 * @param resid
	 */
	@Override
	public void setTitle(int resid) {
		// Overrides Dialog.setTitle, so the text goes to the layout's title view and not to the
		// window title.
		this.titleTextView.setText(resid);
	}

	/**
	 * 设置标题 带wrap
	 * 
	 * @param res
	 */
	public void setTitleWrap(int res) {
		titleTextView.setVisibility(View.GONE);
		titleTextViewWrap.setVisibility(View.VISIBLE);
		titleTextViewWrap.setText(res);
	}

	/**
	 * 设置提示图片
	 * 
	 * @param resid
	 */
	public void setImage(int resid) {
		descImage.setVisibility(View.VISIBLE);
		descImage.setBackgroundResource(resid);
	}

	/**
	 * 设置可见可点击关闭按钮
	 */
	public void setClose() {
		closeBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置取消按钮是否可见
	 * 
	 * @param resid
	 */
	public void setCancelBtnVisible(int resid) {
		// Takes a View visibility constant such as View.GONE, not a resource id.
		cancelBtn.setVisibility(resid);
	}

	/**
	 * @return 点击对话框副文本内容时，判断checkBox是否被选中
	 */
	public boolean getCheckBoxStatus() {
		// With no checkbox in the layout this returns false instead of failing.
		if (checkBox != null) {
			return checkBox.isChecked();
		}
		return false;
	}

	/**
	 * 设置checkbox选中状态
	 */
	public void setCheckBoxStatus(boolean isChecked) {
		if (checkBox != null) {
			checkBox.setChecked(isChecked);
		}
	}

	/**
	 * 设置CheckBox新的图标
	 * 
	 * @param resid
	 */
	public void setCheckBoxButton(int resid, boolean isCheckAble) {
		if (checkBox != null) {
			checkBox.setButtonDrawable(resid);
			checkBox.setEnabled(isCheckAble);
			// Gray text marks a disabled checkbox; enabled ones use black.
			if (isCheckAble) {
				checkBox.setTextColor(Color.BLACK);
			} else {
				checkBox.setTextColor(Color.GRAY);
			}
		}
	}

	/**
	 * 显示CheckBox并设置文字
	 */
	public void setCheckBoxView(String text) {
		checkBox.setText(text);
		checkBox.setVisibility(View.VISIBLE);
	}

	public void setCheckBoxView(int res) {
		checkBox.setText(res);
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置备注
	 * */
	public void setEditViewVis(int vis) {
		editText.setVisibility(vis);
	}

	/**
	 * 获取EditText的字符串
	 */
	public String getEditViewText() {
		// Returns an empty string when there is no edit view.
		String content = "";
		if (editText != null) {
			content = editText.getText().toString();
		}
		return content;
	}

	/**
	 * 设置EditText的Hint
	 * 
	 * @param content
	 */
	public void setEditViewHint(String content) {
		if (editText != null) {
			editText.setHint(content);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置EditText的Hint
	 * 
	 * @param content
	 */
	public void setEditViewHint(int content) {
		if (editText != null) {
			editText.setHint(content);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置EditText的lines
	 * 
	 * @param content
	 */
	public void setEditViewLines(int content) {
		editText.setLines(content);
	}

	/**
	 * true单按钮 false多按钮
	 * */
	public void showSingleBtn(boolean flag) {
		// After this call exactly one of the two button rows is visible.
		if (flag) {
			single_btn_layout.setVisibility(View.VISIBLE);
			muti_btn_layout.setVisibility(View.GONE);
		} else {
			muti_btn_layout.setVisibility(View.VISIBLE);
			single_btn_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 状态监听器
	 */
	public interface DialogListener {
		/**
		 * 点击按钮 提交事件
		 */
		void onSumit(int id);

		/**
		 * 点击按钮 取消事件
		 */
		void onCancel();

		void onClose();
	}
}
