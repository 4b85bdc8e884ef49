package message.tools;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.Toast;

import java.util.List;

/**
 * Helpers of the chat layer: toasts, service and foreground checks.
 */
public class MsgUtils {

	private static final String TRACK_PACKAGE = "com.renvenix.golo3.map.activity";

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
			return false;
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE))
			if (info.service.getClassName().equals(className))
				return true;
		return false;
	}

	private static ComponentName topActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null)
			return null;
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
	}

	/** True when a track screen (map activities) is in front. */
	public static boolean isTrackModeFrontStage(Context context) {
		ComponentName top = topActivity(context);
		return top != null && top.getClassName().startsWith(TRACK_PACKAGE) && top.getClassName().contains("Track");
	}

	/** True when the screen in front is one of the given classes (screens that play voice at once). */
	public static boolean isAutoVoice(List<String> classNames, Context context) {
		ComponentName top = topActivity(context);
		return top != null && classNames != null && classNames.contains(top.getClassName());
	}
}
