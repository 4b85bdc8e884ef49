/*
 * Shows two SuggestedDialog prompts: one that sends the user to LoginActivity, and one that opens
 * the location settings screen only when the GPS provider is off. In each, only the submit button
 * acts; close and cancel do nothing.
 */
package com.renvenix.golo3.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.diag.SuggestedDialog;

public class DialogUtils {
	public static void showPreLoginDialog(Context context) {
		// Final copy so the anonymous listener can start the login activity.
		final Context  context2 = context;
		SuggestedDialog dialog = new SuggestedDialog(context, new SuggestedDialog.DialogListener() {
			@Override
			public void onSumit(int integers) {
				context2.startActivity(new Intent(context2,LoginActivity.class));
			}
			@Override
			public void onClose() {}
			@Override
			public void onCancel() {}
		});
		// The dialog is shown before its title and buttons are set; both methods keep this order.
		dialog.show();
		dialog.setTitle(R.string.login_hint_tv_String);
		dialog.setCancelButton(R.string.cancle);
		dialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 0);
	}

	public static void isShowOpenGPSSettings(Context context) {
		final Context context2 = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// With GPS already enabled, no dialog is shown.
		if(!enabled) {
			SuggestedDialog dialog = new SuggestedDialog(context, 0,new SuggestedDialog.DialogListener() {
				@Override
				public void onSumit(int integers) {
					Intent intent = new Intent();
					try {
						intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// The new-task flag allows starting settings from a non-activity context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					} catch (Exception e) {
						e.printStackTrace();
						// Fallback to the general settings screen if setting up the location
						// intent throws; the finally block starts whichever intent is set.
						intent.setAction(Settings.ACTION_SETTINGS);
					} finally {
						context2.startActivity(intent);
					}
				}
				@Override
				public void onCancel() {}

				@Override
				public void onClose() {}
			});
			dialog.show();
			dialog.setTitle(com.renvenix.golo3.map.R.string.open_gps_tips);
			dialog.setCancelButton(R.string.btn_cancel);
			dialog.setSubmitButton(com.renvenix.golo3.map.R.string.immediately_open, 0);
		}
	}
}
