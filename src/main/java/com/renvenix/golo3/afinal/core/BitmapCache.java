/*
 * Keeps decoded bitmaps in an LruCache whose limit is a byte count, because each entry is weighed
 * by its byte size rather than counted as one. ImageCacheParams is read only once, when the
 * constructor builds the cache, so changing it later does not change the limit or the recycle
 * rule. A recycled bitmap still in the cache is reported as a miss. When recycleImmediately is
 * set, bitmaps pushed out by the size limit are recycled, and clearCache recycles them too through
 * evictAll.
 */
package com.renvenix.golo3.afinal.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache sized as a share of the app's memory budget.
 */
public class BitmapCache {

	/** How big the cache is and whether evicted bitmaps are recycled at once. */
	public static class ImageCacheParams {
		final String diskCacheDir;
		/**
		 * The default is 4 MiB, used when setMemCacheSizePercent is not called.
		 */
		int memCacheSize = 4 * 1024 * 1024;
		boolean recycleImmediately = false;

		public ImageCacheParams(String diskCacheDir) {
			this.diskCacheDir = diskCacheDir;
		}

		public void setMemCacheSizePercent(Context context, float percent) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The memory class is in megabytes, and 16 is used when the service is missing. For
			// example, percent 0.25 with a class of 64 gives round(0.25*64*1048576) = 16777216
			// bytes.
			int mb = am != null ? am.getMemoryClass() : 16;
			memCacheSize = Math.round(percent * mb * 1024 * 1024);
		}

		public void setRecycleImmediately(boolean recycleImmediately) {
			this.recycleImmediately = recycleImmediately;
		}
	}

	private final ImageCacheParams params;
	private LruCache<String, Bitmap> memoryCache;

	public BitmapCache(ImageCacheParams params) {
		this.params = params;
		init();
	}

	private void init() {
		memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The size is in bytes, so the limit set in memCacheSize is compared against the
				// total bytes of all bitmaps held.
				return value.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// Recycling happens only for evictions. A bitmap replaced by put under the same
				// key arrives with evicted false and is left alone.
				if (evicted && params.recycleImmediately && !oldValue.isRecycled())
					oldValue.recycle();
			}
		};
	}

	public void addToMemoryCache(String key, Bitmap bitmap) {
		// Null keys and null bitmaps are skipped, because LruCache rejects nulls.
		if (key != null && bitmap != null)
			memoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		Bitmap b = key == null ? null : memoryCache.get(key);
		// A recycled bitmap cannot be drawn, so it counts as a miss, though its entry stays until
		// it is evicted.
		return b != null && b.isRecycled() ? null : b;
	}

	public void clearCache() {
		memoryCache.evictAll();
	}

	/** Empties the cache; it stays usable. */
	public void close() {
		clearCache();
	}
}
