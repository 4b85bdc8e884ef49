/*
 * Wraps ShareSDK behind one shared instance that starts shares, relays their outcome and reports
 * progress. Each share method looks up a platform by name, stores it and its parameters in shared
 * fields, registers this object as action listener and fires the status event "init". The SDK
 * callbacks pack the result into a Message that reaches handleMessage, which fires "dissmiss" and
 * an outcome event, may notify the state listener and shows a toast. initSDK should run first; the
 * Context form of shareToPlatform calls it itself when the platform lookup throws
 * NullPointerException.
 */
package com.renvenix.golo3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.CommonInterfaces;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class ShareSdkManager extends PropertyObservable implements
		PropertyListener, Handler.Callback, PlatformActionListener {
	/**
	 * Platform names passed to ShareSDK.getPlatform; "Line" also matches the class-name check in
	 * handleMessage.
	 */
	public static final String SINA_WEIBO= "SinaWeibo";
	public static final String WECHAT_MOMENTS = "WechatMoments";
	public static final String SHARE_WECHAT = "Wechat";
	public static final String SHARE_QQ = "QQ";
	public static final String SHARE_QZONE = "QZone";
	public static final String Line = "Line";

	/**
	 * Event id for fireEvent, whose payload is one string: "init" when a share starts, "dissmiss"
	 * when a result arrives, then "suc", "fal" or "cel"; it has the same value as SHARE_FAIL but
	 * goes through a different channel.
	 */
	public static final int SHARE_STATUS_CHANGE = 1;
	/**
	 * States passed to OnShareStateListener.getShareState.
	 */
	public static final int SHARE_SUCCESS = 0;
	public static final int SHARE_FAIL = 1;
	public static final int NEED_INSTALL_APK = 2;


	
	/**
	 * Single optional listener; setOnShareStateCallback replaces any previous one, and every
	 * notification checks it for null first.
	 */
	private OnShareStateListener onsharestatelistener;

	/**
	 * The holder class is initialized on the first getInstance call and the JVM runs class
	 * initialization once, so every caller gets the same instance and shares its platform fields.
	 */
	public static ShareSdkManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		static final ShareSdkManager INSTANCE = new ShareSdkManager();
	}

	public void initSDK(Context context) {
		ShareSDK.initSDK(context);
 
	}

	public void stopSDK(Context context) {
		ShareSDK.stopSDK(context);
	}

	/**
	 * Platform and parameters of the most recent share; every share method overwrites them, so
	 * with overlapping shares only the last one is kept.
	 */
	private Platform mPlatform = null;
	private Platform.ShareParams mShareParams = null;
	
	/**
	 * Sends plain text straight to the Facebook app package instead of through ShareSDK; with that
	 * app absent startActivity throws ActivityNotFoundException, and FLAG_ACTIVITY_NEW_TASK lets a
	 * non-Activity context start it.
	 */
	public static  void shareUrlToFacebook(Context context,String Url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT");
		intent.putExtra(Intent.EXTRA_TEXT, Url);
		intent.setPackage("com.facebook.katana"); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static  void sharePicToFacebook(Context context,String ImagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");    
		intent.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT");    
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImagePath)));    
		intent.setPackage("com.facebook.katana"); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);    
	}

	private Platform.ShareParams getPlatformShareParams(String platform,
			String text, String imgUrl, String link) {
		return null;

	}
	
	private Platform.ShareParams getPlatformShareParamsWeibo(String platform,
			String text, String imgUrl, String link) {
		return null;

	}

	private Platform.ShareParams getPlatformShareParams(String platform,
			String text, Bitmap bitmap, String link) {
		return null;
	}

	/**
	 * 分享的入口 imgUrl 图片分享 不为 null 并且不为空
	 */
	private void share(Context context, String platform, String text,
			String imgUrl, String link) {
		mPlatform = ShareSDK.getPlatform(context, platform);
		mShareParams = getPlatformShareParams(platform, text, imgUrl, link);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		// Fires whether or not a platform was found.
		this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "init" });// 开始显示加载中
																		// 对话框
	}

	/**
	 * Same flow as the URL form of share, but builds the parameters with
	 * getPlatformShareParamsWeibo.
	 */
	private void shareXLC(Context context, String platform, String text,
			String imgUrl, String link) {
		mPlatform = ShareSDK.getPlatform(context, platform);
		mShareParams = getPlatformShareParamsWeibo(platform, text, imgUrl, link);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "init" });// 开始显示加载中
																		// 对话框
	}

	/**
	 * 分享入口， 默认显示图片 imgbitmap 图片分享 不为 null
	 */
	private void share(Context context, String platform, String text,
			Bitmap imgbitmap, String link) {
		mPlatform = ShareSDK.getPlatform(context, platform);
		mShareParams = getPlatformShareParams(platform, text, imgbitmap, link);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "init" });// 开始显示加载中
																		// 对话框
	}

	/**
	 * 分享到朋友圈 需要传递 ( context,分享内容,网络图片地址,分享的路径)
	 */
	public void shareToWxfriends(Context context, String title, String imgUrl,
			String url) {
		// A null title becomes an empty string before sharing to Wechat Moments.
		String text = "";
		if (title == null) {
			text = "";
		} else {
			text = title;
		}
		share(context, WECHAT_MOMENTS, text, imgUrl, url);
	}

	/**
	 * 分享到朋友圈 需要传递 ( context,分享内容,图片,分享的路径)
	 */
	public void shareToWxfriends(Context context, String title,
			Bitmap imgbitmap, String url) {
		String text = "";
		if (title == null) {
			text = "";
		} else {
			text = title;
		}
		share(context, WECHAT_MOMENTS, text, imgbitmap, url);

	}

	/**
	 * 分享到新浪微博 需要传递 ( context,分享内容,网络图片地址,分享的路径 )
	 * 需要之前判断包名 检测是否安装 com.sina.weibo
	 */
	public void shareToSinaWeibo(Context context, String text, String imgUrl,
			String link) {
		// A null launch intent means no app is installed under that package, so the method toasts
		// and reports NEED_INSTALL_APK without calling ShareSDK.
		Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(
				"com.sina.weibo");
		if (mIntent != null) {
			if (text == null) {
				text = "";
			}
			if (link == null) {
				link = "";
			}
			// The listener hears SHARE_SUCCESS as soon as the client is found, before the share
			// starts; the actual outcome arrives later through handleMessage.
			if (onsharestatelistener != null)
				onsharestatelistener.getShareState(SHARE_SUCCESS);
			share(context, SINA_WEIBO, text + link, imgUrl, null);
		} else {
			
			String textString = context.getString(R.string.sina_weibo_client_inavailable);
			Toast.makeText(context, textString, Toast.LENGTH_SHORT).show();
			if (onsharestatelistener != null)
				onsharestatelistener.getShareState(NEED_INSTALL_APK);
		}
	}

	/**
	 * Same checks and callbacks as shareToSinaWeibo, but shares through shareXLC.
	 */
	public void shareToSinaWeiboXLC (Context context, String text, String imgUrl,
			String link) {
		Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(
				"com.sina.weibo");
		if (mIntent != null) {
			if (text == null) {
				text = "";
			}
			if (link == null) {
				link = "";
			}
			if (onsharestatelistener != null)
				onsharestatelistener.getShareState(SHARE_SUCCESS);
			shareXLC(context, SINA_WEIBO, text + link, imgUrl, null);
		} else {
			String textString = context.getString(R.string.sina_weibo_client_inavailable);
			Toast.makeText(context, textString, Toast.LENGTH_SHORT).show();
			if (onsharestatelistener != null)
				onsharestatelistener.getShareState(NEED_INSTALL_APK);
		}
	}

	/**
	 * 分享是否成功 cancel 3 error 2 complete 1
	 */
	// 取消分享
	@Override
	public void onCancel(Platform plat, int action) {
		// Cancel, complete and error each put a code in arg1 (3, 1 and 2), the action in arg2 and
		// an object in obj, passing this as the Handler.Callback so handleMessage receives the
		// Message.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);

	}

	// 完成分享
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	// 分享失败
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors obj holds the Throwable instead of the platform, so handleMessage can tell
		// failure types apart by exception class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
		

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dismiss event fires first for every result, including those stopped by the Line
		// check below.
		this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "dissmiss" });// 取消显示加载中对话框

		String test ="";
		System.out.println(
				"-------------》" + msg.obj.getClass().getSimpleName()
		);
		// For complete and cancel obj is a Platform, so a platform class named Line returns here
		// with no outcome event, listener call or toast; for errors the name tested is the
		// exception's.
		if("Line".equals(msg.obj.getClass().getSimpleName())){
			return  false;
		}


		switch (msg.arg1) {
		case 1: // 完成
			this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "suc" });
			// 成功
			test = ApplicationConfig.context.getString(R.string.share_completed);
			break;
		case 2: // 失败 进行判断
				this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "fal" });
			GoloLog.v("ShareSdkManager","ShareSdkManager onError:"+msg.obj.getClass().getModifiers()+":"+msg.obj.getClass().getSimpleName());
					// Both Wechat exception types map to the client-unavailable text; any other
					// error shows the generic failure text.
					if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())){
							test =ApplicationConfig.context.getString(R.string.wechat_client_inavailable);
					}else if("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())){
							test =ApplicationConfig.context.getString(R.string.wechat_client_inavailable);
					}else{
						test = ApplicationConfig.context.getString(R.string.share_failed);
					}

				// Every error, not only a missing client, is reported to the listener as
				// NEED_INSTALL_APK.
				if (onsharestatelistener != null)
					onsharestatelistener.getShareState(NEED_INSTALL_APK);
			break;
		case 3:// 取消
				this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "cel" });
				test = ApplicationConfig.context.getString(R.string.share_canceled);
			break;
		}
		
		// Uses the application context, so the toast does not depend on the sharing Activity; an
		// arg1 outside 1 to 3 leaves the text empty.
		Toast.makeText(ApplicationConfig.context, test, Toast.LENGTH_SHORT)
				.show();
		return false;
	}

	@Override
	public void onMessageReceive(Object sender, int id, Object... args) {

	}

	public void shareToPlatform(Context context, String platform,
			Platform.ShareParams sharePrams) {
		// 为了保证平台初始化完成 避免出现null error
		try{
			mPlatform = ShareSDK.getPlatform(context, platform);
		}catch(NullPointerException npEx){
			initSDK(context);
			mPlatform = ShareSDK.getPlatform(context, platform);
		}
		

		// Parameters are used as given, without the null-to-empty handling of the other entry
		// points.
		mShareParams = sharePrams;
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		this.fireEvent(SHARE_STATUS_CHANGE, new Object[] { "init" });// 开始显示加载中
																		// 对话框
	}
	
	public  String captureScreenPicPath(View view) {
		// The format yields the storage root followed by "//picture/"; an existing directory is
		// passed to Utils.deleteFile, a missing one is created.
		File file = new File(String.format("%s/%s",Environment.getExternalStorageDirectory().getAbsolutePath(), "/picture") + File.separator);
		if (file.exists()) {
			Utils.deleteFile(file);
		} else {
			file.mkdirs();
		}
		// Naming by the current time in milliseconds gives each capture its own file name.
		final String picFileName = new File(file, System.currentTimeMillis() + ".jpg").getPath();
		Bitmap bitmap = null;

		// The root view's drawing cache captures the whole window, not just the view passed in.
		View view2 = view.getRootView();
		view2.setDrawingCacheEnabled(true);
		view2.buildDrawingCache(true);
		bitmap = view2.getDrawingCache();
		if (bitmap != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(picFileName);
				// Quality 100 is the highest JPEG setting; on any write error the stream is closed
				// and null is returned.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception ignored) {
					}
				}
				return null;
			}
			view2.setDrawingCacheEnabled(false);
		} else {
			return null;
		}
		return picFileName;
	}
	
	public void shareToPlatform(View view, final Context context, final String platform,final Platform.ShareParams params) {
		
		
		// A null path from the capture ends the method with no dialog, upload or share.
		final String screenPicPath = captureScreenPicPath(view);
		if(screenPicPath != null){	
			//显示上传进度对话框
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
			// Uploads the screenshot; the callback hides the progress dialog, puts the returned
			// string into both URL fields and the local path into the image path, then shares
			// through the Context form of shareToPlatform.
			CommonInterfaces commonInterfaces = new CommonInterfaces(context);
			commonInterfaces.uploadFile(
					"1",
					screenPicPath,
					new HttpResponseEntityCallBack<String>() {
						@Override
						public void onResponse(int stateCode, int cmdCode,
								int reqCode, String msg, String result) {
							GoloProgressDialog.dismissProgressDialog(context);
							// The cast means context must be an Activity; once that Activity is
							// finishing the share is dropped.
							if(context==null|| ((Activity)context).isFinishing()){
								return;
							}
							//add 分享 参数
							params.setUrl(result);
							params.setTitleUrl(result);
							params.setImagePath(screenPicPath);
							params.imagePath=screenPicPath;
							ShareSdkManager.getInstance().shareToPlatform(context, platform,params);
							}
					});
		}
	}
	
	/**
	 * 判断QQ版本是否支持api 调用
	 * @param context
	 * @return
	 */
	public boolean isValidQQ(Context context) {
		String packageName = "com.tencent.mobileqq";
		PackageInfo pi;
		try {
			// Any failure to read the package info, such as the app not being installed, returns
			// false.
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
			if(pi==null){
				return false;
			}
		} catch (Throwable e) {
			return false;
		}
		// Version parts that are not plain integers count as 0, e.g. "4.6.2" gives [4, 6, 2] and
		// passes, "4.5" fails, "5.0" passes, and "4.7a" gives [4, 0] and fails.
		String[] ver = pi.versionName.split("\\.");
		int[] verCode = new int[ver.length];
		boolean validVer = false;

		for (int i = 0; i < verCode.length; i++) {
			try {
				verCode[i] = Integer.parseInt(ver[i]);
			} catch (Throwable e) {
				verCode[i] = 0;
			}
		}

		// Accepted when the major version is at least 5, or at least 4 with a minor of at least 6;
		// "4.10" passes because 10 >= 6.
		if ((verCode.length > 0 && verCode[0] >= 5)
				|| (verCode.length > 1 && verCode[0] >= 4 && verCode[1] >= 6)) {
			validVer = true;
		}
		return validVer;
	}
	public void setOnShareStateCallback(OnShareStateListener listener) {
		this.onsharestatelistener = listener;
	}
	/**
	 * Receives SHARE_SUCCESS or NEED_INSTALL_APK from the Weibo entry points and from
	 * handleMessage.
	 */
	public interface OnShareStateListener {
		void getShareState(int state);
	}


	/**
	 * 下载图片并保存为 golo_icon.jpg
	 * @param urlPath
	 */
	public static void downloadpic(final String urlPath) {
		// Runs on a new thread so the network call stays off the caller's thread; the caller gets
		// no result, and every exception, including the one thrown for a non-200 response, is only
		// printed.
		new Thread() {
			@Override
			public void run() {
				try {
					URL url = new URL(urlPath);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Only the wait for the connection is limited, to 6 seconds.
					conn.setConnectTimeout(6 * 1000);
					if (conn.getResponseCode() == 200) {
						InputStream inSream = conn.getInputStream();
						// Each successful download overwrites golo_icon.jpg in the external
						// storage root.
						readAsFile(inSream, new File(Environment
								.getExternalStorageDirectory()
								+ "/golo_icon.jpg"));
					} else {
						throw new RuntimeException("请求url失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Copies in 1 KB chunks and closes both streams when done, even on error. The input stream passed in is
	 * closed here.
	 */
	public static void readAsFile(InputStream inSream, File file)
			throws Exception {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = -1;
			// read returns -1 at end of stream and only len bytes are written, e.g. 2500 bytes go
			// out as 1024, 1024 and 452.
			while ((len = inSream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} finally {
				inSream.close();
			}
		}
	}



}
