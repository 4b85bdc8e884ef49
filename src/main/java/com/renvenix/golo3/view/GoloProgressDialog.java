/*
 * Keeps at most one progress dialog on screen through a static field: each show closes the
 * previous one first, and dismiss clears the field whether or not a dialog was still showing.
 */
package com.renvenix.golo3.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待框：再次显示时先关掉旧的
 */
public class GoloProgressDialog {

	public static ProgressDialog dialog;

	public static void showProgressDialog(Context context, int messageRes) {
		showProgressDialog(context, context.getString(messageRes));
	}

	public static void showProgressDialog(Context context, String message) {
		// A finishing activity gets no new dialog, and the old one is left as it is.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dismissProgressDialog(context);
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 关掉当前的等待框；有正在显示的框时返回 true */
	public static boolean dismissProgressDialog(Context context) {
		boolean showing = dialog != null && dialog.isShowing();
		if (showing) {
			dialog.dismiss();
		}
		dialog = null;
		return showing;
	}
}
