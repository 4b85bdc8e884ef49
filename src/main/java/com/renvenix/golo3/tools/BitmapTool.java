/*
 * Decodes image files at reduced size, makes thumbnails and draws QR codes. decodeBitmap reads
 * only the image bounds first, picks a power-of-two sample size from them, then decodes the
 * pixels. BitmapCreateAssignThumb uses it and then scales the result so its longer side is at most
 * THUMB_SIZE.
 */
package com.renvenix.golo3.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap decoding with down-sampling, scaling and QR code images.
 */
public class BitmapTool {

	/**
	 * Longest side, in pixels, of a thumbnail from BitmapCreateAssignThumb.
	 */
	private static final int THUMB_SIZE = 120;

	/** Decodes path so that neither side exceeds maxSize. */
	public static Bitmap decodeBitmapBySize(String path, int maxSize) {
		return decodeBitmap(path, maxSize, maxSize);
	}

	/** Decodes path down-sampled to about width x height. */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only pass: outWidth and outHeight are filled but no pixels are decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving once more would still leave either side at or above its
		// target, so each decoded side ends below twice its target. A 4000x3000 image with target
		// 120x120 stops at sample 32 and decodes to about 125x93. A zero or negative target keeps
		// sample 1, a full-size decode.
		while (width > 0 && height > 0 && (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height))
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** A small thumbnail of the image at path. */
	public static Bitmap BitmapCreateAssignThumb(String path) {
		Bitmap b = decodeBitmapBySize(path, THUMB_SIZE);
		if (b == null)
			return null;
		// Scale is capped at 1, so small images are never enlarged; 125x93 gives 0.96 and a 120x89
		// thumbnail. The Math.max(1, ...) keeps each side at least one pixel.
		float scale = Math.min(1f, THUMB_SIZE / (float) Math.max(b.getWidth(), b.getHeight()));
		return scaleImg(b, Math.max(1, Math.round(b.getWidth() * scale)), Math.max(1, Math.round(b.getHeight() * scale)));
	}

	public static Bitmap scaleImg(Bitmap bitmap, int width, int height) {
		if (bitmap == null)
			return null;
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** QR code of text drawn in color on white. */
	public static Bitmap create2DCode(String text, int color, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			// Row-major ARGB pixels: set QR modules take color, all others white.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++)
					pixels[y * width + x] = m.get(x, y) ? color : Color.WHITE;
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			// An encoding failure yields null instead of an exception.
			return null;
		}
	}
}
