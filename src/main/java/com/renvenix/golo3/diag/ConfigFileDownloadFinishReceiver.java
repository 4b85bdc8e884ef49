/*
 * Calls the callback given at construction when it receives a broadcast whose action is
 * "configfile_download_finish", and ignores any other action. The register flag is only stored and
 * returned; onReceive never reads or sets it.
 */
package com.renvenix.golo3.diag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears "configfile_download_finish" (the vehicle config files are in place) and tells its screen. */
public class ConfigFileDownloadFinishReceiver extends BroadcastReceiver {

	public interface DownloadFinishCallback {
		void onCallback();
	}

	private final DownloadFinishCallback callback;
	private boolean register;

	public ConfigFileDownloadFinishReceiver(DownloadFinishCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("configfile_download_finish".equals(intent.getAction()))
			callback.onCallback();
	}

	public boolean isRegister() {
		return register;
	}

	public void setRegister(boolean register) {
		this.register = register;
	}
}
