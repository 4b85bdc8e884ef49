package com.renvenix.golo3.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.renvenix.golo3.diag.DiagnoseUtils;

import java.io.File;

/**
 * Small checks and the APK install hand-off.
 */
public class CommonUtils {

	/** True for null, "", blanks and the text "null". */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True when the update check found a newer diagnosis plug-in than the installed one. */
	public static boolean compareVersion(Context context, String packageName) {
		return isInstall(context, packageName) && PreferenceHelper.readBoolean(context,
				DiagnoseUtils.MINIDIAG_UPDATE_FILENAME, DiagnoseUtils.MINIDIAG_UPDATE_KEY, false);
	}

	/** Hands the APK to the system installer. */
	public static void installApk(Context context, File apk) {
		if (apk == null || !apk.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void installApks(Context context, File apk) {
		installApk(context, apk);
	}
}
