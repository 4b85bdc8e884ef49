/*
 * Builds a dialog from a layout with a head image, a name, and send and call buttons. Getters
 * expose these views so the caller can fill them in and attach its own listeners. The dialog can't
 * be cancelled by back or by an outside touch, so only the close view dismisses it.
 */
package com.renvenix.golo3.message.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.map.R;

public class EmergencyAcceptDialog extends Dialog implements android.view.View.OnClickListener{
	private ImageView accept_head;
	private TextView accept_name;
	private Button accept_send,accept_call;
	
	public ImageView getAccept_head() {
		return accept_head;
	}
	public TextView getAccept_name() {
		return accept_name;
	}
	public Button getAccept_send() {
		return accept_send;
	}
	public Button getAccept_call() {
		return accept_call;
	}
	public EmergencyAcceptDialog(Context context) {
		super(context, R.style.dialog_normal);
		// The style and the close view id come from the map module's R, while the layout and the
		// other view ids come from the mobilediag R.
		View view = LayoutInflater.from(getContext()).inflate(com.renvenix.golo.mobilediag.R.layout.aamsg_emergency_accept_dialog, null);
		accept_head = (ImageView) view.findViewById(com.renvenix.golo.mobilediag.R.id.accept_head);
		accept_name = (TextView) view.findViewById(com.renvenix.golo.mobilediag.R.id.accept_name);
		accept_send = (Button) view.findViewById(com.renvenix.golo.mobilediag.R.id.accept_send);
		accept_call = (Button) view.findViewById(com.renvenix.golo.mobilediag.R.id.accept_call);
		this.setContentView(view);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		
		// 设置尺寸
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics d = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(d);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Sets the window width to the full screen width in pixels and leaves the height as the
		// style gives it.
		params.width = d.widthPixels;
		getWindow().setAttributes(params);
		
		view.findViewById(R.id.suggested_dialog_img_close).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close view is the only view given this listener, so it is the only case that acts.
		case R.id.suggested_dialog_img_close:
			dismiss();
			break;

		default:
			break;
		}
	}
	

}
