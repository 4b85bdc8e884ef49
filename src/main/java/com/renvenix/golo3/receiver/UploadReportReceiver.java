package com.renvenix.golo3.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears that a report was uploaded and tells its owner to refresh. */
public class UploadReportReceiver extends BroadcastReceiver {

	public interface OnReceiverCallback {
		void onReceiverCallback();
	}

	private final OnReceiverCallback callback;

	public UploadReportReceiver(OnReceiverCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.renvenix.golo3.receiver.uploaded_report_success".equals(intent.getAction()) && callback != null)
			callback.onReceiverCallback();
	}
}
