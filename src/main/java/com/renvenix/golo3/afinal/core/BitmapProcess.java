package com.renvenix.golo3.afinal.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvenix.golo3.afinal.download.SimpleDownloader;

/**
 * Loads a bitmap (from the cache, else by downloading and decoding it at the configured size).
 * Call it off the main thread when the image may have to be fetched.
 */
public class BitmapProcess {

	private final SimpleDownloader downloader;
	private final BitmapCache cache;

	public BitmapProcess(SimpleDownloader downloader, BitmapCache cache) {
		this.downloader = downloader;
		this.cache = cache;
	}

	public Bitmap getBitmap(String url, BitmapDisplayConfig config) {
		Bitmap bitmap = cache.getBitmapFromMemoryCache(url);
		if (bitmap != null)
			return bitmap;
		byte[] data = downloader.download(url);
		if (data == null)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int w = config != null ? config.getBitmapWidth() : 0, h = config != null ? config.getBitmapHeight() : 0;
		if (w > 0 && h > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h)
				sample *= 2;
			opts.inSampleSize = sample;
			opts.inJustDecodeBounds = false;
		}
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		cache.addToMemoryCache(url, bitmap);
		return bitmap;
	}
}
