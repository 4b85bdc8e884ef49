/*
 * Keeps a process-wide list of live activities in the order they were added, with the last one
 * counting as the top. Lookups and finish helpers work on that list under the instance lock. Most
 * finish loops walk a copy, because finishActivity(Context) removes entries while they run.
 * isAppInForeground asks the system instead of the list.
 */
package com.renvenix.golo3.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理：BaseActivity 创建时入栈、销毁时出栈
 */
public class GoloActivityManager {

	private static GoloActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized GoloActivityManager create() {
		if (instance == null) {
			instance = new GoloActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized int getCount() {
		return activities.size();
	}

	public synchronized Activity topActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized Activity findActivity(Class<?> cls) {
		for (Activity activity : activities) {
			// Matches the exact class only, so subclasses don't count, and the first (oldest)
			// match wins.
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/** 结束栈顶界面 */
	public void finishActivity() {
		// topActivity may be null, and finishActivity(Context) then does nothing because null is
		// not an Activity.
		finishActivity(topActivity());
	}

	public synchronized void finishActivity(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** 结束除 cls 以外的所有界面 */
	public synchronized void finishOthersActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** 结束 cls 之上的所有界面，cls 留在栈顶 */
	public synchronized void finishCurActivityTopAllActivitys(Class<?> cls) {
		// Walks down from the top and stops at the first activity of class cls, so only those
		// above it are finished; if cls is absent, every activity is. Each pass removes the entry
		// at i, which is then the last, so i stays valid.
		for (int i = activities.size() - 1; i >= 0 && !activities.get(i).getClass().equals(cls); i--) {
			finishActivity(activities.get(i));
		}
	}

	public synchronized void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}

	public boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.processName.equals(context.getPackageName())) {
					// Only the entry whose process name equals the package name is judged; false
					// when none matches or the list is null.
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public boolean isTopActivity(Context context, String className) {
		Activity top = topActivity();
		return top != null && top.getClass().getName().equals(className);
	}
}
