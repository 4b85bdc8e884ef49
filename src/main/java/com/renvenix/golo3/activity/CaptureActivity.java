/*
 * Shows a camera preview and decodes QR codes from preview frames with the ZBar scanner, returning
 * any result that starts with "golo" to the caller. onResume opens the camera once the surface
 * exists, either directly or through surfaceCreated, and that creates CaptrueHandler. The handler
 * starts the preview and passes itself and the DECODE code to requestPreviewFrame; the DECODE case
 * then reads the frame bytes from msg.obj. A miss requests another frame. A hit goes to
 * handleDecode, which restarts scanning on empty text, otherwise finishes, setting RESULT_OK with
 * "serialNoPsw" for a golo payload. onPause stops the loop and drops queued messages before
 * closing the camera.
 */
package com.renvenix.golo3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.ViewfinderView;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Null whenever the camera is not open for this activity; created in initCamera and cleared in
	 * onPause.
	 */
	private CaptrueHandler handler;
	/**
	 * Tells onResume whether to open the camera now or wait for surfaceCreated.
	 */
	private boolean hasSurface;
	private ViewfinderView viewfinderView;
	/**
	 * Read by the handler through the activity; null after onDestroy, which the DECODE case
	 * checks.
	 */
	private ImageScanner scanner;
	private boolean vibrate;
	/**
	 * quitSynchronously removes messages by the literal values 100 and 101, so changing these
	 * constants means changing those calls too.
	 */
	public static final int DECODE = 100;
	public static final int RESTART_PREVIEW = 101;
	private static final long VIBRATE_DURATION = 200L;
	private ImageView backImageView = null;

	static {
		// Loaded once at class initialisation, before any ImageScanner is created.
		System.loadLibrary("iconv");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scanqr);
		initUI();
		hasSurface = false;
		initScanner();
	}

	private void initUI() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		backImageView = (ImageView) findViewById(R.id.capture_back);
		backImageView.setOnClickListener(this);
	}

	private void initScanner() {
		scanner = new ImageScanner();
		// 设置二维码(64)的 X/Y 扫描密度(256/257)
		scanner.setConfig(64, 256, 3);
		// The Y density is set to the same value as X.
		scanner.setConfig(64, 257, 3);
		scanner.enableCache(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived an earlier resume, the camera opens now; otherwise
		// surfaceCreated will open it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		vibrate = true;
	}

	@Override
	protected void onPause() {
		// The handler is stopped before the driver closes, so no frame is scanned after the camera
		// is gone.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance(this).closeDriver();
		// Removed only when no surface exists, matching the case where onResume added the callback
		// and surfaceCreated never fired.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DECODE case checks scanner for null, so any frame handled after this is skipped.
		scanner.destroy();
		scanner = null;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == '\171') {
			setResult(0);
			GoloActivityManager.create().finishActivity(this);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// Repeated surfaceCreated calls open the camera only once per surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause closes it.
		hasSurface = false;
	}

	/**
	 * Does nothing when the camera is already open; if openDriver fails, the activity finishes
	 * without creating a handler.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (!CameraManager.getInstance(this).isOpen()) {
			if (CameraManager.getInstance(this).openDriver(surfaceHolder)) {
				if (handler == null) {
					handler = new CaptrueHandler(this);
				}
			} else {
				GoloActivityManager.create().finishActivity(this);
			}
		}
	}

	private void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void playBeepSoundAndVibrate() {
		// Vibrates for VIBRATE_DURATION (200 ms) when the flag is set; no sound is played here.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void handleDecode(String result) {
		playBeepSoundAndVibrate();
		// Empty text means symbols were found but carried no data; the restart works because the
		// handler set its state to SUCCESS just before this call.
		if (result.equals("")) {
			Toast.makeText(CaptureActivity.this, R.string.seller_sao_miao_fail, Toast.LENGTH_SHORT).show();
			if (handler != null) {
				handler.sendEmptyMessage(RESTART_PREVIEW);
			}
		} else {
			Log.i("扫描结果", result);
			// Other payloads finish the activity without this method calling setResult.
			if (result.startsWith("golo")) {
				// 接收扫描过来的指定数据
				Intent data = new Intent();
				data.putExtra("serialNoPsw", result);
				// 将扫描结果放入Intent并返回
				setResult(Activity.RESULT_OK, data);
			} else {
				Toast.makeText(this, R.string.no_golobox_qr_code, Toast.LENGTH_SHORT).show();
			}
			// 关闭相机界面
			GoloActivityManager.create().finishActivity(this);
		}
	}

	/**
	 * state gates restartPreviewAndDecode: only SUCCESS allows a new frame request, PREVIEW marks
	 * a request in flight, and DONE blocks restarts after quitSynchronously.
	 */
	private static class CaptrueHandler extends Handler {
		private State state;
		private final Context context;

		CaptrueHandler(Context context) {
			this.context = context;
			// Starting in SUCCESS lets the restart at the end of the constructor pass its check
			// and request the first frame.
			state = State.SUCCESS;
			// 启动预览，出现异常则退出扫描界面
			try {
				CameraManager.getInstance(context).startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
				GoloActivityManager.create().finishActivity((CaptureActivity) context);
			}
			restartPreviewAndDecode();
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECODE: {
				Point size = CameraManager.getInstance(context).getCameraResolution();
				Rect crop_rect = CameraManager.getInstance(context).getFramingRectInPreview();
				// Without a resolution or framing rect the frame is dropped and no new frame is
				// requested.
				if (size == null || crop_rect == null)
					return;
				Image barcode = new Image(size.x, size.y, "Y800");
				// The crop limits scanning to the viewfinder area of the full-resolution frame.
				barcode.setCrop(crop_rect.top, crop_rect.left, crop_rect.bottom, crop_rect.right);
				byte[] rotatedData = (byte[]) msg.obj;
				barcode.setData(rotatedData);
				if (((CaptureActivity) context).scanner != null) {
					int result = ((CaptureActivity) context).scanner.scanImage(barcode);
					if (result != 0) {
						SymbolSet syms = ((CaptureActivity) context).scanner.getResults();
						StringBuilder resultText = new StringBuilder();
						// Several symbols in one frame are joined without a separator, e.g. "ab"
						// and "cd" give "abcd".
						for (Symbol sym : syms) {
							resultText.append(sym.getData());
						}
						String lastResult = resultText.toString();
						// SUCCESS lets a following RESTART_PREVIEW request a new frame, which
						// handleDecode sends when the text is empty.
						state = State.SUCCESS;
						((CaptureActivity) context).handleDecode(lastResult);
					} else {
						// On a miss the next frame is requested directly and state stays PREVIEW.
						CameraManager.getInstance(context).requestPreviewFrame(this, 100);
					}
				}
			}
				break;
			case RESTART_PREVIEW: {
				restartPreviewAndDecode();
			}
				break;
			default:
				break;
			}
		}

		public void quitSynchronously() {
			// DONE makes any later restartPreviewAndDecode call do nothing.
			state = State.DONE;
			CameraManager.getInstance(context).stopPreview();
			// Queued frames and restart requests are dropped so none run after the preview stops.
			removeMessages(101);
			removeMessages(100);
		}

		private void restartPreviewAndDecode() {
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				// The viewfinder is redrawn each time a scan cycle restarts.
				CameraManager.getInstance(context).requestPreviewFrame(this, 100);
				((CaptureActivity) context).drawViewfinder();
			}
		}

		private enum State {
			PREVIEW, SUCCESS, DONE
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_back:
			GoloActivityManager.create().finishActivity(this);
			break;
		}
	}
}
