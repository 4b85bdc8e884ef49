package com.renvenix.golo3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears that a check report was uploaded and tells its screen, which reloads the list. */
public class UploadReportReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.renvenix.golo3.receiver.uploaded_report_success";

	public interface OnReceiverCallback {
		void onReceiverCallback();
	}

	private final OnReceiverCallback callback;

	public UploadReportReceiver(OnReceiverCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction()))
			callback.onReceiverCallback();
	}
}
