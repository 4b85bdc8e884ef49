/*
 * Reacts to two broadcasts: a system locale change and a custom plugin-resource-download action.
 * On a locale change it sends the new language to the server for a logged-in user, resets the
 * plugin resources and clears cached car-group data. On a resource download it resets the
 * resources and, if LcResources reports that a restart is needed, closes all activities and
 * reopens the main screen when the app was in front. The context of the latest broadcast is kept
 * in a field so the private helpers can use it.
 */
package com.renvenix.golo3.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.search.SearchConditionBaseLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.dao.CarGroupBulletinDao;
import com.renvenix.golo3.db.dao.CommentByBulletinDao;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.widget.LcResources;

/**
 *
 * 监听手机语言变化及插件资源下载广播
 *
 */
public class MultiLanguageReceiver extends BroadcastReceiver {

	/**
	 * Custom action that runs only the resource reset and possible restart, without the server
	 * language update or the cache clearing.
	 */
	public final static String ACTION_RESOURCE_DOWNLOAD = "com.renvenix.golo3.action.resource.download";
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Replaced on every broadcast before any helper runs, because the helpers read this field
		// rather than taking a context argument.
		this.context = context;
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
			changeUserLanguage(context);
			// For a locale change the restart is only flagged, so no activities are closed from
			// inside this broadcast.
			notifyResourceChanged(true);
			removeLocalCache();
		}else if(action.equals(ACTION_RESOURCE_DOWNLOAD)){
			notifyResourceChanged(false);
		}
	}

	/**
	 * 通知插件资源发生改变 回到主页面
	 *
	 * @param isLocale
	 */
	private void notifyResourceChanged(boolean isLocale) {
		LcResources.reset();
		if (LcResources.isAppNeedRestart()) {
			if (isLocale) {
				LcResources.isRestart = true;
			} else {
				// Checked before the activities are finished, because finishing them changes which
				// task is on top and the check would no longer reflect what the user was seeing.
				boolean foregroundRunning = isRunningForeground(context);
				GoloActivityManager.create().finishAllActivity();
				redirect2GoloMain(foregroundRunning);
			}
		}
	}

	/**
	 * 回到 主界面
	 *
	 * @param isInFront
	 */
	private void redirect2GoloMain(boolean isInFront) {
		if (isInFront) {
			Intent intent = new Intent();
			// Starting an Activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK; NO_ANIMATION hides the relaunch transition.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.setComponent(new ComponentName(context.getPackageName(), ApplicationConfig.getMain_class_name()));
			context.startActivity(intent);
		}
	}

	/**
	 * 判断 应用 是否运行于前台
	 *
	 * @param context
	 * @return
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested, and a null or empty list counts as not in the
		// foreground.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName componentInfo = tasks.get(0).topActivity;
		String currentPackageName = componentInfo.getPackageName();
		return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName());
	}


	private void removeLocalCache() {
		// 清楚车队缓存数据
		clearCarGroupCache();

		GoloMessageService service = Singlton.getInstance(GoloMessageService.class);
		service.getSpeaker();
	}

	private void changeUserLanguage(Context context) {
		UserInfoManager usermanager = Singlton.getInstance(UserInfoManager.class);
		boolean isLogin = usermanager.checkIsLogin();
		// Logged-out users are skipped; the callback does nothing, so the result of the language
		// update is not acted upon.
		if (isLogin) {
			PersonalInformationInterface personInterface = new PersonalInformationInterface(context);
			personInterface.setBaseUserInfo(LanguageUtils.getLanguage(), null, 23, new HttpResponseCallBack() {

				@Override
				public void onResponse(int requestId, int cmd, int status, String content) {

				}
			});
		}
	}

	/**
	 * 清楚 车队 缓存数据
	 */
	private void clearCarGroupCache() {
		// One try block covers every step, so an exception in an early step skips the later ones
		// and is only printed.
		try {
			Singlton.getInstance(GroupLogic.class).clearCreateGroupPreferences();
			Singlton.getInstance(SearchConditionBaseLogic.class).clearSearchPreferences();
			SharedPreference.getInstance().removeDataWithPartKey(context, "UPDATE_GROUP_NOTICE");

			CarGroupBulletinDao carGroupBulletinDao = new CarGroupBulletinDao(context);
			carGroupBulletinDao.removeTable();

			CommentByBulletinDao commentDao = new CommentByBulletinDao(context);
			commentDao.removeTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
