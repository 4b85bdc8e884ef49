/*
 * Gives one lazily created shared instance that turns picked content uris into file paths and
 * decodes preview-sized bitmaps. A content uri is decoded in two passes over fresh streams, and a
 * storage path goes through BitmapTool with the same 240 size.
 */
package com.renvenix.golo3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.tools.BitmapTool;

import java.io.InputStream;

/** Reads picked pictures: their file path and small bitmaps for previews. */
public class FileOperHelper {

	private static final int PREVIEW_SIZE = 240;
	private static FileOperHelper instance;

	public static synchronized FileOperHelper getInstance() {
		if (instance == null) instance = new FileOperHelper();
		return instance;
	}

	public String getPath(Context context, Uri uri) {
		return WorkTask.uriToPath(context, uri);
	}

	/** A preview-sized bitmap of a content uri, or null. */
	public Bitmap decodeUri(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills in only the image size; each pass opens a new stream because
			// the first one is consumed.
			opts.inJustDecodeBounds = true;
			decode(uri, opts);
			// Doubles the sample size while the long side would still be at least 240 after it: a
			// 3000x2000 image stops at 8 and decodes to 375x250.
			int sample = 1;
			while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= PREVIEW_SIZE) sample *= 2;
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return decode(uri, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws java.io.IOException {
		InputStream in = ApplicationConfig.context.getContentResolver().openInputStream(uri);
		if (in == null) return null;
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	/** A preview-sized bitmap of a file on storage, or null. */
	public Bitmap decodeSdcard(String path) {
		return path == null ? null : BitmapTool.decodeBitmapBySize(path, PREVIEW_SIZE);
	}
}
