/*
 * Installs itself as the process-wide handler for uncaught exceptions and, on a crash, builds a
 * text report of the device, the app version, the language, the time and the stack trace. The
 * report is written to a timestamped file under a "crash" folder on external storage. The file is
 * then posted to a URL that InterfaceDao looks up. Once the lookup answers, exceptionOption
 * releases shared resources and kills the process. The crashing thread waits five seconds and then
 * hands the same throwable to the handler that was installed before init ran.
 */
package com.renvenix.golo3.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

import message.tools.MessageThreadPoolManager;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	// handler that was installed before this one
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Must run before crashes are caught; it records the previous default so that
	 * uncaughtException can chain to it afterwards.
	 */
	public void init() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable throwable) {
		// The report is built on a fresh thread with a Looper, and Looper.loop then blocks that
		// thread on its message queue, keeping it alive until exceptionOption kills the process.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					Log.e("crash", "uncaughtException", throwable);
					String log = getLogInfo(throwable);
					saveLog(log);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Looper.loop();
			}
		}.start();
		// Gives the report thread 5000 ms to save and upload; if exceptionOption runs sooner,
		// killProcess ends everything before the chained handler is reached.
		try {
			Thread.sleep(5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The check against this stops endless self-recursion if init ran twice and recorded this
		// handler as the previous one.
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, throwable);
		}

	}

	/**
	 * 获取异常日志等信息
	 *
	 * @param throwable
	 * @return
	 * @throws PackageManager.NameNotFoundException
	 */
	public String getLogInfo(Throwable throwable)
			throws PackageManager.NameNotFoundException {
		// 生成错误日志信息
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Captures the full stack trace, including causes, into the StringWriter so that it can be
		// appended after the header lines.
		throwable.printStackTrace(printWriter);
		printWriter.close();

		// 应用版本信息
		PackageManager pm = ApplicationConfig.context.getPackageManager();
		// Throws NameNotFoundException if the package is not found; it propagates to the catch in
		// run, so nothing is saved or uploaded.
		PackageInfo pi = pm.getPackageInfo(ApplicationConfig.packageName,
				PackageManager.GET_ACTIVITIES);
		Date date = new Date(System.currentTimeMillis());
		// Hyphens replace colons in the time part so the same pattern also gives a usable file
		// name in saveLog.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss");
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("Devices Model: %s\n",
				Build.MODEL));
		sb.append(String.format("Devices SDK Version: %s\n",
				Build.VERSION.SDK_INT));
		sb.append(String.format("Software Version Name: %s\n", pi.versionName));
		sb.append(String.format("Software Version Code: %s\n", pi.versionCode));
		sb.append(String.format("Software language: %s\n", LanguageUtils
				.getLanguage()));
		sb.append(String.format("Software Type: %s\n",
				"EasyDiag+"));
		sb.append(String.format("Crash Time: %s\n", sdf.format(date)));
		sb.append(writer.toString());
		return sb.toString();
	}

	/**
	 * save log
	 *
	 * @param info
	 * @throws Exception
	 */
	public void saveLog(String info) throws Exception {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd,HH-mm-ss");
		File filePath = new File(Environment.getExternalStorageDirectory(),
				"crash");
		// mkdirs returns false when the folder already exists, so isDirectory covers that case; if
		// both fail, no file is written and upload is never called.
		if (filePath.mkdirs() || filePath.isDirectory()) {
			// Names have one-second precision, so two crashes within the same second overwrite the
			// same file.
			File file = new File(filePath, sdf.format(date));
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(info.getBytes());
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
			// upload
			upload(file);
		}

	}

	/**
	 * upload log
	 *
	 * @throws Exception
	 */
	public void upload(final File file) throws Exception {
		// The URL is resolved at crash time; the string passed to searchActionSuccess is used as
		// the POST target.
		new InterfaceDao().requetConfigUrl(InterfaceConfig.LOG_UPLOAD, new SearchCallBack() {

			@Override
			public void searchActionSuccess(String str) {
				String markId = ApplicationConfig.getUserId();
				// An empty user id is replaced with the fixed id "10000" so the request still
				// carries a user_id.
				if (CommonUtils.isEmpty(markId)) {
					markId = "10000";
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("app_id", ApplicationConfig.APP_ID);
				params.addBodyParameter("user_id", markId);
				params.addBodyParameter("file", file);

				try {
					// sendSync blocks until the POST finishes; the finally block runs
					// exceptionOption whether the upload succeeds or throws.
					HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils()
							.sendSync(HttpRequest.HttpMethod.POST, str, params);
				} catch (HttpException e) {
					e.printStackTrace();
				} finally {
					// close process
					exceptionOption();
				}
			}

			@Override
			public void searchActionFaile() {
				// close process
				exceptionOption();
			}
		});
	}

	/**
	 * Exception handling
	 */
	private void exceptionOption() {
		// release thread pool
		ThreadPoolManager.release();
		// release message thread pool
		MessageThreadPoolManager.release();
		// Teardown order: the thread pools, the database and the singletons are released, the
		// message service is stopped and the activities are finished, and only then is the process
		// killed, since nothing after killProcess runs.
		DaoMaster.release();
		// release
		Singlton.removeAll();
		Intent it = new Intent(ApplicationConfig.context, GoloMessageService.class);
		ApplicationConfig.context.stopService(it);
		// clear all activities
		GoloActivityManager.create().finishAllActivity();
		// close process
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
