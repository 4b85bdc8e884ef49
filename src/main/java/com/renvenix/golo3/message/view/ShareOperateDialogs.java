/*
 * A dialog that lists the given strings through ShareDialogAdapter and passes taps to the caller's
 * item listener. The constructor does all setup: style, list content, cancel on outside touch or
 * back, black background, and a width of 80% of screenWith with wrapped height. Nothing is shown
 * until the caller calls show.
 */
package com.renvenix.golo3.message.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.message.adapter.ShareDialogAdapter;

public class ShareOperateDialogs extends Dialog {
	private ListView listview;
	private String[] tmpOoo;
	private AdapterView.OnItemClickListener mListener;
	private ShareDialogAdapter adapter;

	public ShareOperateDialogs(Context context, AdapterView.OnItemClickListener listener,
			 String[] tmpOp,int screenWith) {
		super(context, R.style.shareOperateDialog);
		this.mListener = listener;
		this.tmpOoo = tmpOp;
		listview = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.aamsg_operate_dialogs_listview, null);
		adapter = new ShareDialogAdapter(getContext(), tmpOoo);
		listview.setAdapter(adapter);
		setContentView(listview);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		//弹出框背景
		getWindow().setBackgroundDrawableResource(android.R.color.black);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplying before dividing keeps integer precision: 1080 becomes 1080 * 8 / 10 = 864
        // pixels.
        lp.width = screenWith * 8 / 10 ;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        //给ListView添加点击事件
     	listview.setOnItemClickListener(listener);
	}
	
	/**
	 * Reports the dialog's showing state under another name.
	 */
	public boolean isShown() {
		return isShowing();
	}
	
}
