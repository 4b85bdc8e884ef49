/*
 * Sets up process-wide services when the app starts and keeps shared objects in static fields for
 * other code to read. onCreate stores the application as a static context and starts the map and
 * share SDKs. Inside one try block it then loads app.properties, optionally installs the exception
 * handler, initialises message parameters, configures statistics, creates the image loader and
 * builds four placeholder display configurations. Because a single catch covers all of these
 * steps, a failure in an early step leaves later static fields null, and their getters return
 * null. getResources is overridden so that resources returned by the application come from one
 * lazily created LcResources instance.
 */
package com.renvenix.golo3;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.manager.MapManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.ExceptionHandler;
import com.renvenix.golo3.widget.LcResources;

import message.business.MessageParameters;

public class GoloApplication extends MultiDexApplication {

	/**
	 * Null until onCreate runs, so static callers must not read it earlier.
	 */
	public static Context context;
	/**
	 * Created in onCreate after the configuration loads, so getFinalBitmap returns null before
	 * that or if an earlier step threw.
	 */
	private static FinalBitmap finalBitmap;

	/**
	 * Each config uses one drawable for both loading and load failure; all four stay null until
	 * onCreate reaches their init calls.
	 */
	private static BitmapDisplayConfig bitmapDisplayConfigHead;
	private static BitmapDisplayConfig bitmapDisplayConfigPic;
	private static BitmapDisplayConfig bitmapDisplayConfigShopHead;
	private static BitmapDisplayConfig bitmapDisplayConfigGroupHead;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate so classes in secondary dex files can be loaded by the startup code
		// below.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any init call because the helpers below read this static field rather
		// than a parameter.
		context = this;
		// 初始化地图
		MapManager.iniMapSDK(this);
		ShareSDK.initSDK(this);
		// One catch for every step: if app.properties cannot be opened or parsed, none of the
		// later steps run.
		try {
			// 加载配置文件
			ApplicationConfig.setAppInfo(context, Utils.loadProperty(context.getAssets().open("app.properties")));
			// 根据配置启动异常捕捉运行器
			if (ApplicationConfig.log) {
				// ApplicationConfig.log is read only after setAppInfo above, so the handler
				// depends on the loaded configuration.
				new ExceptionHandler().init();
			}
			// 初始化消息服务资源配置参数
			MessageParameters.getInstance().initParameters();
			// 统计服务
			getStatService(context);
			// 初始化图片加载工具及显示配置
			initFinalBitmap(context);
			// The four configs are independent of each other; each reads its drawables through the
			// static context.
			initPicBitmapDisplayConfig();
			initHeadBitmapDisplayConfig();
			initShopHeadBitmapDisplayConfig();
			initGroupHeadBitmapDisplayConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private void initFinalBitmap(Context context) {
		finalBitmap = new FinalBitmap(context);
	}

	public static FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	private void initHeadBitmapDisplayConfig() {
		bitmapDisplayConfigHead = new BitmapDisplayConfig();
		// The same default head image is shown while loading and after a failed load.
		bitmapDisplayConfigHead.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
		bitmapDisplayConfigHead.setLoadfailDrawable(context.getResources()
				.getDrawable(R.drawable.square_default_head));
	}

	private void initPicBitmapDisplayConfig() {
		bitmapDisplayConfigPic = new BitmapDisplayConfig();
		bitmapDisplayConfigPic.setLoadingDrawable(context.getResources()
				.getDrawable(com.renvenix.golo.mobilediag.R.drawable.share_none_image));
		bitmapDisplayConfigPic.setLoadfailDrawable(context.getResources()
				.getDrawable(com.renvenix.golo.mobilediag.R.drawable.share_none_image));
	}

	private void initShopHeadBitmapDisplayConfig() {
		bitmapDisplayConfigShopHead = new BitmapDisplayConfig();
		bitmapDisplayConfigShopHead.setLoadingDrawable(context.getResources()
				.getDrawable(com.renvenix.golo.mobilediag.R.drawable.im_public_logo));
		bitmapDisplayConfigShopHead.setLoadfailDrawable(context.getResources().getDrawable(
				com.renvenix.golo.mobilediag.R.drawable.im_public_logo));
	}

	private void initGroupHeadBitmapDisplayConfig() {
		bitmapDisplayConfigGroupHead = new BitmapDisplayConfig();
		bitmapDisplayConfigGroupHead.setLoadingDrawable(context.getResources()
				.getDrawable(com.renvenix.golo.mobilediag.R.drawable.group_face_bg));
		bitmapDisplayConfigGroupHead.setLoadfailDrawable(context.getResources()
				.getDrawable(com.renvenix.golo.mobilediag.R.drawable.group_face_bg));
	}

	public static BitmapDisplayConfig getHeadBitmapDisplayConfig() {
		return bitmapDisplayConfigHead;
	}

	public static BitmapDisplayConfig getPicBitmapDisplayConfig() {
		return bitmapDisplayConfigPic;
	}

	public static BitmapDisplayConfig getShopHeadBitmapDisplayConfig() {
		return bitmapDisplayConfigShopHead;
	}

	public static BitmapDisplayConfig getGroupHeadBitmapDisplayConfig() {
		return bitmapDisplayConfigGroupHead;
	}

	/**
	 * 百度统计运用
	 * 
	 * @param context
	 */
	public static void getStatService(Context context) {

		// Called from onCreate after the configuration loads; the channel name is fixed in code,
		// not read from app.properties.
		StatService.setAppChannel(context, "golo", true);
		StatService.setOn(context, 1);
		StatService.setLogSenderDelayed(5);
		StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 1, false);
		StatService.setDebugOn(false);
	}

	@Override
	public Resources getResources() {
		// The first call captures the platform resources and wraps them; later calls return the
		// same instance. This relies on the base context already being attached.
		if (LcResources.getInstance() == null) {
			Resources rs = super.getResources();
			LcResources.initResources(rs);
			// The wrapper is built from the original's assets, metrics and configuration.
			LcResources.setInstance(new LcResources(this, rs.getAssets(), rs.getDisplayMetrics(),
					rs.getConfiguration()));
		}
		return LcResources.getInstance();
	}
}
