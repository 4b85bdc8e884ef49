/*
 * Converts dp and sp to pixels with the system display metrics and reports screen and
 * visible-window sizes. It looks up resource ids by name and reads and writes UTF-8 text in assets
 * and the app's files directory. Resource lookups and file access go through
 * ApplicationConfig.context, and both readers share one helper that buffers the whole stream and
 * closes it.
 */
package com.renvenix.golo3.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 屏幕尺寸换算、按名称查资源、读写资源与数据文件
 */
public class WindowUtils {

	/**
	 * Taken once from the system Resources when the class loads, so it holds device display values
	 * rather than those of a given Context.
	 */
	public static DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();

	public static int dip2px(float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 13 dp at
		// density 1.5 is 19.5 and becomes 20.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5f);
	}

	public static int sp2px(float sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm) + 0.5f);
	}

	/** 屏幕宽高（像素） */
	public static int[] getScreenWidthAndHeight() {
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int[] getDisplayWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** 状态栏区域宽高（像素） */
	public static int[] getTitleWidthAndHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is where the visible area starts below the top of the window, which is the
		// height of the status bar.
		return new int[] { frame.width(), frame.top };
	}

	private static int getResId(String name, String type) {
		Context context = ApplicationConfig.context;
		// getIdentifier returns 0 when no resource of that name and type exists in the app
		// package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getDrawableResId(String name) {
		return getResId(name, "drawable");
	}

	public static int getStringResId(String name) {
		return getResId(name, "string");
	}

	public static int getIDResId(String name) {
		return getResId(name, "id");
	}

	/** 读 assets 下文本文件，读不到返回 null */
	public static String getAssetsFileContent(String fileName) {
		try {
			return read(ApplicationConfig.context.getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读应用数据目录下的文件，没有时返回 null */
	public static String getDataFileContent(String fileName) {
		File file = new File(ApplicationConfig.context.getFilesDir(), fileName);
		try {
			// A missing file returns null without opening a stream.
			return file.exists() ? read(new FileInputStream(file)) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void setDataFileContent(String fileName, String content) {
		try {
			// Replaces any existing file rather than appending to it.
			FileOutputStream out = new FileOutputStream(new File(ApplicationConfig.context.getFilesDir(), fileName));
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4 KB at a time until end of stream, holding the whole content in memory before
			// decoding.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
