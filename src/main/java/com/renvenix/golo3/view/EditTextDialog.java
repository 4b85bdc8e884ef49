/*
 * A reusable dialog with a title, an input hint, an edit box and submit and cancel buttons, whose
 * texts the caller sets and reads back. The views are looked up only in onCreate, so the setters
 * that touch them must run after the dialog has been shown once. Of those setters, only the two
 * setEditViewHint methods check for a missing edit box, and getEditViewText also checks. Either
 * button closes the dialog with cancel() and then reports to the DialogListener, and submit passes
 * the id stored by setSubmitButton. onStart sizes the window every time the dialog starts.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.WindowUtils;

public class EditTextDialog extends Dialog {

	private EditText editText;
	private TextView titleTextView;
	private TextView txInputHint;
	private Button submitBtn;
	private Button cancelBtn;
	/**
	 * Optional; both button handlers skip the callback when it is null.
	 */
	private DialogListener listener = null;
	/**
	 * Reported by onSumit; it stays 0 unless a setSubmitButton overload stores another value.
	 */
	private int id;


	public EditTextDialog(Context context, int theme,
			DialogListener listener) {
		// The style is always R.style.DialogStyle, whatever theme value is passed in.
		super(context, R.style.DialogStyle);
		this.listener = listener;
	}
	

	public EditTextDialog(Context context,
			DialogListener listener) {
		this(context, 0, listener);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("SuggestedDialog", "SuggestedDialog  -->onCreate");
		setContentView(R.layout.edittext_dialog_input_layout);
		titleTextView = (TextView) findViewById(R.id.suggested_dialog_title);
		submitBtn = (Button) findViewById(R.id.suggested_dialog_submit_btn);
		cancelBtn = (Button) findViewById(R.id.suggested_dialog_cancel_btn);
		editText = (EditText) findViewById(R.id.suggested_dialog_edit);
		txInputHint = (TextView) findViewById(R.id.suggested_dialog_input_hint);
		
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is cancelled before the listener runs, so the callback sees it
				// already closing, though the edit box and its text are still there for
				// getEditViewText.
				cancel();
				if (listener != null) {
					listener.onSumit(id);
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancel();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	/**
	 * 
	 * 描述：设置输入提示语显示
	 */
	public void setInputHintText(String hintText){
		
		txInputHint.setText(hintText);
	}
	
	
	/**
	 * 
	 * 描述：设置输入提示语显示
	 */
	public void setInputHintText(int hintTextResId){
		
		txInputHint.setText(hintTextResId);
	}
	
	/**
	 * 
	 * 描述：设置输入提示语显示隐藏
	 */
	public void setInputHintVisible(boolean visible){
		
		if(visible){
			
			txInputHint.setVisibility(View.VISIBLE);
		}else{
			
			txInputHint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * <br>
	 * 详细描述：设置提交按钮
	 * 
	 * @param resId
	 * @param id
	 *            <br>
	 */
	public void setSubmitButton(int resId, int id) {
		submitBtn.setText((resId));
		this.id = id;
	}

	/**
	 * 
	 * <br>
	 * 详细描述：设置取消按钮
	 * 
	 * @param resId
	 *            <br>
	 */
	public void setCancelButton(int resId) {
		cancelBtn.setText(resId);
	}

	/**
	 * 
	 * <br>
	 * 详细描述：设置标题
	 * 
	 * @param value
	 *            <br>
	 */
	public void setTitle(String value) {
		titleTextView.setText(value);
	}

	/**
	 * 
	 * <br>
	 * 详细描述：设置提交按钮
	 * 
	 * @param value
	 * @param id
	 *            <br>
	 */
	public void setSubmitButton(String value, int id) {
		submitBtn.setText(value);
		this.id = id;
	}

	/**
	 * 
	 * <br>
	 * 详细描述：设置取消按钮
	 * 
	 * @param Cancel
	 *            <br>
	 */
	public void setCancelButton(String Cancel) {
		cancelBtn.setText(Cancel);
	}

	/**
	 * 
	 * <br>
	 * 详细描述：标题
	 * 
	 * @param titleId
	 *            <br>
	 */
	@Override
	public void setTitle(int titleId) {
		titleTextView.setText(titleId);
	}
	
	/**
	 * 描述：设置EditTextVis
	 *
	 */
	public void setEditViewVis(int vis){
		editText.setVisibility(vis);
	}
	
	/**
	 * 描述：返回string 值
	 *
	 */
	public String getEditViewText(){
		// Falls back to an empty string when called before onCreate has found the edit box.
		String string = "";
		if(editText != null){
			string = editText.getText().toString();
		}
		return string;
	}
	
	/**
	 * 描述：设置Editview text
	 *
	 */
	public void setEditViewText(String msg){
		editText.setText(msg);
	}
	
	/**
	 * 描述：设置Editview select
	 *
	 */
	public void setEditViewSelection(int index){
		editText.setSelection(index);
	}

	/**
	 * 描述：设置EditTextView的最小高度
	 * @param height
	 */
	public void setEditViewMinHeight(int height){
		// The given height goes through WindowUtils.dip2px, and that result becomes the minimum
		// height.
		editText.setMinHeight(WindowUtils.dip2px(height));
	}
	/**
	 * 描述：设置EditTextView的hint
	 * @param hint
	 */
	public void setEditViewHint(String hint){
		if (editText!=null) {
			editText.setHint(hint);
			// Setting a hint also makes the edit box visible again, undoing an earlier
			// setEditViewVis that hid it.
			editText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setEditViewHint(int hint){
		if (editText!=null) {
			editText.setHint(hint);
			editText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 描述：清空Editview 内容
	 *
	 */
	public void clearEditViewText(){
		if(!TextUtils.isEmpty(editText.getText()))
		{
			editText.setText("");
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		int[] screen = WindowUtils.getScreenWidthAndHeight();
		int lenth = screen[0];
		// Integer math: a 1080-pixel-wide screen gives 1080 * 9 / 10 = 972 pixels of width, while
		// the height follows the content.
		lenth = lenth * 9 / 10;
		WindowManager.LayoutParams Params = getWindow().getAttributes();
		Params.width = lenth;
		Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(Params);
		// Taps outside the window leave it open, so closing goes through the dialog's own buttons
		// or the system's cancel path.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 提交编辑或者选择的
	 * 
	 */
	public interface DialogListener {
		/**
		 * sumit
		 * 
		 * @param id
		 *            id
		 */
		void onSumit(int id);

		/**
		 * cancel
		 */
		void onCancel();
	}
}
