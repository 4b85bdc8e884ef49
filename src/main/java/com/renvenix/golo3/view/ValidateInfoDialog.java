/*
 * Shows a centered, untitled dialog that asks for text and returns it through a
 * ButtonOnClickListener. Confirm refuses empty input and shows the box's hint in a toast as the
 * prompt. Otherwise confirm cancels the dialog, then passes the text on. The cancel button cancels
 * the dialog and tells the listener. The window is sized to 90% of the screen width.
 */
package com.renvenix.golo3.view;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;

public class ValidateInfoDialog extends Dialog implements android.view.View.OnClickListener{

	private Button confirm,cancel;
	/**
	 * May be null; both buttons check before calling it.
	 */
	private ButtonOnClickListener listener;
	private TextView title;
	private EditText content;
	private TextView left_number;
	private int number = 50;
	private Context mContext;
	private RelativeLayout content_layout;
	
	public ValidateInfoDialog(Context context, ButtonOnClickListener listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.validate_dialog_layout);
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
        int width = dm.widthPixels*9/10;
        //取得窗口属性
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.width = width;
        //高度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			if (TextUtils.isEmpty(content.getEditableText().toString())) {
				// The hint doubles as the error text, so the layout or setEditHint must set it
				// before confirm is pressed.
				Toast.makeText(mContext, content.getHint().toString(), Toast.LENGTH_SHORT).show();
			} else {
				// cancel() dismisses the dialog and also fires any OnCancelListener set on it,
				// before the listener receives the text.
				cancel();
				if( listener != null ) {
					listener.confirm(content.getEditableText().toString());
				}
			}
			break;
		case R.id.cancel:
			cancel();
			if( listener != null )
				listener.cancel();
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the prompt shown in the box and in the empty-input toast.
	 */
	public void setEditHint(String hint)
	{
		content.setHint(hint);
	}
	
	public interface ButtonOnClickListener{
		public void confirm(String validate_Info);
		public void cancel();
	}
}
