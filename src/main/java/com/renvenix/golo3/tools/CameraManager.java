package com.renvenix.golo3.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for QR scanning: preview on a surface, single frames to a handler, and the
 * framing square in the middle of the screen.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private static CameraManager cameraManager;
	private final Context context;
	private Camera camera;
	private Point cameraResolution;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized CameraManager getInstance(Context context) {
		if (cameraManager == null)
			cameraManager = new CameraManager(context);
		return cameraManager;
	}

	public static CameraManager getCameraManager() {
		return cameraManager;
	}

	public boolean isOpen() {
		return camera != null;
	}

	/** Opens the camera onto holder; false when no camera can be had. */
	public boolean openDriver(SurfaceHolder holder) {
		try {
			if (camera == null) {
				camera = Camera.open();
				if (camera == null)
					return false;
				Camera.Size size = camera.getParameters().getPreviewSize();
				cameraResolution = size != null ? new Point(size.width, size.height) : null;
			}
			camera.setPreviewDisplay(holder);
			return true;
		} catch (IOException | RuntimeException e) {
			closeDriver();
			return false;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Sends the next preview frame (byte[] in obj) to handler as message what. */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera c) {
					if (handler != null)
						handler.obtainMessage(what, data).sendToTarget();
				}
			});
		}
	}

	public Point getCameraResolution() {
		return cameraResolution;
	}

	/** The scanning square on screen: 5/8 of the short side, centred. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - side) / 2, top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** The framing square in preview-frame coordinates. */
	public Rect getFramingRectInPreview() {
		if (cameraResolution == null)
			return null;
		Rect r = new Rect(getFramingRect());
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		r.left = r.left * cameraResolution.x / dm.widthPixels;
		r.right = r.right * cameraResolution.x / dm.widthPixels;
		r.top = r.top * cameraResolution.y / dm.heightPixels;
		r.bottom = r.bottom * cameraResolution.y / dm.heightPixels;
		return r;
	}
}
