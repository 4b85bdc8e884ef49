package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.renvenix.golo3.view.NormalDialog;

/**
 * GPS state and the prompt that leads to the location settings.
 */
public class GpsConnectUtil {

	public static boolean isGpsConnected(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void openGpsSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** A dialog asking to switch GPS on; its right button opens the location settings. */
	public static NormalDialog newGpsDialog(final Context context) {
		final NormalDialog dialog = new NormalDialog(context, null, "GPS is off. Open the location settings?",
				context.getString(android.R.string.cancel), context.getString(android.R.string.ok));
		dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
			@Override
			public void leftClick() {
				dialog.dismiss();
			}

			@Override
			public void rightClick() {
				dialog.dismiss();
				openGpsSetting(context);
			}
		});
		return dialog;
	}
}
