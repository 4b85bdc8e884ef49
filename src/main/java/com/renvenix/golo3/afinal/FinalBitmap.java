/*
 * Loads images for views by address: http(s) addresses are fetched into a disk cache, anything
 * else is read as a local path. Decoding runs off the main thread on a shared pool, and decoded
 * bitmaps go into a process-wide LRU memory cache. display() tags the view with its address first,
 * and both the worker and the main-thread callback check that tag, so a rebound view shows only
 * its latest address. onPause, onResume and exitTasksEarly gate workers through pauseLock before
 * they load.
 */
package com.renvenix.golo3.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：按地址（http 或本地路径）在后台取图，内存与磁盘两级缓存，取到后显示到 View 上
 */
public class FinalBitmap {

	/** 记下 View 当前要显示的地址，旧任务据此放弃 */
	private static final int TAG_URI = 0x7f0ffffe;
	/**
	 * Static, so all instances share three threads and at most three loads run at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Shared by all instances; any configMemoryCachePercent call replaces it for every instance,
	 * dropping what was cached.
	 */
	private static LruCache<String, Bitmap> memoryCache;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
	private final Object pauseLock = new Object();
	private File diskCacheDir;
	private long diskCacheSize = 10 * 1024 * 1024;
	private boolean paused;
	private boolean exitTasksEarly;

	public FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
		diskCacheDir = new File(this.context.getCacheDir(), "afinal");
		// The class lock keeps two instances created at once from both making the cache.
		synchronized (FinalBitmap.class) {
			if (memoryCache == null) {
				// One eighth of the heap limit, for example 32 MB when maxMemory is 256 MB.
				configMemoryCachePercent(0.125f);
			}
		}
	}

	public FinalBitmap configLoadingImage(int resId) {
		defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		defaultConfig.setLoadfailDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	/** 磁盘缓存上限（MB） */
	public FinalBitmap configDiskCacheSize(int sizeMb) {
		// Long arithmetic keeps sizes of 2048 MB and above from overflowing int.
		diskCacheSize = sizeMb * 1024L * 1024L;
		return this;
	}

	/** 内存缓存占可用内存的比例 */
	public FinalBitmap configMemoryCachePercent(float percent) {
		// sizeOf returns bytes, so the capacity counts bytes, not entries.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() * percent)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		return this;
	}

	public void display(View view, String uri) {
		display(view, uri, defaultConfig);
	}

	public void display(View view, String uri, int loadingRes, int failRes) {
		display(view, uri, context.getResources().getDrawable(loadingRes), context.getResources().getDrawable(failRes));
	}

	/** The given picture shows while loading and when the load fails. */
	public void display(View view, String uri, Drawable placeholder) {
		display(view, uri, placeholder, placeholder);
	}

	public void display(View view, String uri, Drawable loading, Drawable fail) {
		display(view, uri, 0, 0, loading, fail);
	}

	/** Decoded at about width x height (0: full size). */
	public void display(View view, String uri, int width, int height, Drawable loading, Drawable fail) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(loading);
		config.setLoadfailDrawable(fail);
		config.setBitmapWidth(width);
		config.setBitmapHeight(height);
		display(view, uri, config);
	}

	public void display(final View view, final String uri, BitmapDisplayConfig displayConfig) {
		if (view == null) {
			return;
		}
		final BitmapDisplayConfig config = displayConfig == null ? defaultConfig : displayConfig;
		// Set before any early return, so a task still running for an older address sees the
		// change and drops its result.
		view.setTag(TAG_URI, uri);
		// The key includes the requested size, so one address at two sizes is cached twice, for
		// example a.jpg#100x100 and a.jpg#0x0.
		final String key = uri + "#" + config.getBitmapWidth() + "x" + config.getBitmapHeight();
		Bitmap cached = uri == null ? null : memoryCache.get(key);
		if (cached != null) {
			show(view, new BitmapDrawable(context.getResources(), cached), null);
			return;
		}
		show(view, config.getLoadingDrawable(), null);
		if (uri == null || uri.length() == 0) {
			show(view, config.getLoadfailDrawable(), null);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitIfPaused();
				// A changed tag means the view was rebound while this task waited, so the load is
				// skipped.
				if (exitTasksEarly || !uri.equals(view.getTag(TAG_URI))) {
					return;
				}
				final Bitmap bitmap = load(uri, config.getBitmapWidth(), config.getBitmapHeight());
				if (bitmap != null) {
					// Failed loads are not cached, so the next display tries again.
					memoryCache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread, because the view may have been rebound
						// during the load.
						if (uri.equals(view.getTag(TAG_URI))) {
							if (bitmap == null) {
								show(view, config.getLoadfailDrawable(), null);
							} else {
								show(view, new BitmapDrawable(context.getResources(), bitmap), config);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * show ignores a null drawable, so a missing placeholder leaves the view as it was; a null
	 * config means no animation.
	 */
	private void show(View view, Drawable drawable, BitmapDisplayConfig config) {
		if (drawable == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
		if (config != null && config.getAnimationType() == 1) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(300);
			view.startAnimation(fade);
		} else if (config != null && config.getAnimation() != null) {
			view.startAnimation(config.getAnimation());
		}
	}

	private Bitmap load(String uri, int width, int height) {
		try {
			File file;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				file = new File(diskCacheDir, Integer.toHexString(uri.hashCode()));
				if (!file.exists()) {
					download(uri, file);
				}
			} else {
				file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			if (!file.isFile()) {
				return null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = 1;
			// The sample size doubles while both sides stay at least the target: a 1600x1200
			// source for 400x300 goes 1 to 2 to 4 and stops, since 1600/8 is below 400, so it
			// decodes at 400x300.
			while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(file.getPath(), options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void download(String uri, File file) throws Exception {
		diskCacheDir.mkdirs();
		// The trim runs before the new file is written, so the cache can pass the limit by what
		// was written since the last trim.
		trimDiskCache();
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		// The download is written under .tmp and renamed once complete, so exists() in load never
		// sees a partial file under the final name.
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			// The nested finally blocks close each stream and disconnect even if an earlier close
			// throws.
			try {
				if (out != null) {
					out.close();
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} finally {
					conn.disconnect();
				}
			}
		}
		tmp.renameTo(file);
	}

	/** 超过磁盘缓存上限时清空磁盘缓存 */
	private void trimDiskCache() {
		File[] files = diskCacheDir.listFiles();
		long total = 0;
		for (File f : files == null ? new File[0] : files) {
			total += f.length();
		}
		// Once the total exceeds the limit, the whole cache is cleared, not just the oldest files.
		if (total > diskCacheSize) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			// exitTasksEarly releases waiting workers, which then return at the check in display.
			while (paused && !exitTasksEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait, and the task goes on to load even while still
					// paused.
					return;
				}
			}
		}
	}

	public void onPause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void onResume() {
		synchronized (pauseLock) {
			paused = false;
			// Resuming also clears exitTasksEarly.
			exitTasksEarly = false;
			pauseLock.notifyAll();
		}
	}

	/** 为真时放弃还没开始的加载任务 */
	public void exitTasksEarly(boolean exit) {
		synchronized (pauseLock) {
			exitTasksEarly = exit;
			// Wakes paused workers so they see the new flag.
			pauseLock.notifyAll();
		}
	}

	public void clearMemoryCache() {
		// Clears the cache for every instance, since the cache is shared.
		memoryCache.evictAll();
	}

	public void clearCache() {
		clearMemoryCache();
		File[] files = diskCacheDir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
	}
}
