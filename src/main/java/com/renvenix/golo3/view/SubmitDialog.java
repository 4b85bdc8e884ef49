/*
 * Shows a centered, untitled dialog with a title, a text box limited to number characters (50
 * unless setNumber changes it), a remaining-character counter and two buttons whose clicks go to a
 * DialogListener. The constructor inflates the layout and sizes the window to 90% of the screen
 * width. It then fills in the counter and adds a text watcher that cuts input off at the limit.
 * Neither button dismisses the dialog; the listener decides, and reads the text through
 * getContent.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;

public class SubmitDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirm,cancel;
	/**
	 * Required; onClick calls it without a null check.
	 */
	private DialogListener listener;
	private TextView title;
	private EditText content;
	private TextView left_number;
	/**
	 * Character limit read by the counter, the text watcher and setContent.
	 */
	private int number = 50;
	private RelativeLayout content_layout;
	
	public SubmitDialog(Context context, DialogListener listener) {
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.submit_dialog_layout);
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		getWindow().setGravity(Gravity.CENTER);
		confirm = (Button)findViewById(R.id.submit);
		cancel  =(Button)findViewById(R.id.cancel);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.dialog_title);
		content = (EditText)findViewById(R.id.content_msg);
		left_number = (TextView)findViewById(R.id.tv_left_number);
		
		content_layout = (RelativeLayout) findViewById(R.id.content_layout);
		
		//宽度
        DisplayMetrics dm = new DisplayMetrics(); 
        WindowManager manager = (WindowManager)context.getSystemService(Service.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(dm);
        // Example: a 1080 px wide screen gives a 972 px wide dialog.
        int width = dm.widthPixels*9/10;
        //取得窗口属性
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.width = width;
        //高度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        
		// Starts the counter from whatever text the layout already holds; a box at or past the
		// limit shows 0 and places the cursor at the start.
		int show_number = number - content.getText().toString().length();
		if(show_number > 0){
			left_number.setText(String.valueOf(show_number));
			content.setSelection(content.getText().toString().length());
		}
		else{
			left_number.setText("0");
			content.setSelection(0);
		}
		
		content.addTextChangedListener(new TextWatcher() {
			// Guards against re-entry: setText inside afterTextChanged fires the watcher again,
			// and the flag makes that nested call do nothing.
			private boolean isChanged = false; // 改变标记
			private int start; // 起始位置
			private int length;
			private int end;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!isChanged) {
					end = s.length();
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (!isChanged) {

					length = number - content.getText().toString().length();
					// Example with limit 50: pasting up to 53 characters keeps the first 50, shows
					// 0 and puts the cursor at the end; text of exactly 50 is also rewritten,
					// unchanged.
					if (length<=0){
						isChanged = true;
						String str = s.toString();
						str = str.substring(0, number);
						content.setText(str);
						left_number.setText(String.valueOf(0));
						content.setSelection(str.length());
						isChanged = false;
					} else {
						left_number.setText(String.valueOf(length>0?length:0));
						
						// 这里主要是监听当前添加的 长度在 允许范围内  改变TextView内容
						end = s.toString().length();
						if (end > number) {
							isChanged = true; // 改变标记为 true

						start = content.getSelectionStart();
						end = content.getSelectionEnd();
						s.delete(start - 1, end);
							 content.setText(s); //设置修改
							 left_number.setText(String.valueOf(number - content
										.getText().toString().length()));
							 content.setSelection(s.length());
							isChanged = false;
						}
					}
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			listener.confirm();
			break;
		case R.id.cancel:
			listener.cancel();
			break;

		default:
			break;
		}
	}

	/**
	 * Later edits and setContent use the new limit, but the counter keeps its old text until the
	 * next edit.
	 */
	public void setNumber(int number){
		this.number = number;
	}
	
	public void setTitle(String text){
		title.setText(text);
	}
	
	public void setRightBtnText(String right){
		confirm.setText(right);
	}
	
	public void setLeftBtnText(String left){
		cancel.setText(left);
	}
	
	/**
	 * Text must be shorter than the limit: with 50, a 50-character string or null clears the box
	 * instead.
	 */
	public void setContent(String text){
		
		if(text!=null && text.length()< number){
			content.setText(text);
		}else{
			content.setText("");
		}
	}
	
	public String getContent(){
		return content.getText().toString();
	}

	public void setEditTextVisible(boolean isVisible)
	{
		if (isVisible)
		{
			content_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			content_layout.setVisibility(View.GONE);
		}
	}
	
	public void setHintContent(String content) {
		this.content.setHint(content);
	}
	
	/**
	 * Index 0 and negative indexes are ignored; an index past the text length makes EditText
	 * throw.
	 */
	public void setSelectIndex(int selectIndex) {
		if (selectIndex > 0) {
			this.content.setSelection(selectIndex);
		}
	}
	
	public interface DialogListener{
		public void confirm();
		public void cancel();
	}
}
