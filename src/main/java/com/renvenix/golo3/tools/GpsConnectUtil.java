package com.renvenix.golo3.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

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

	/** Asks to switch GPS on; OK opens the location settings. */
	public static void newGpsDialog(final Context context) {
		new AlertDialog.Builder(context).setMessage("GPS is off. Open the location settings?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openGpsSetting(context);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
