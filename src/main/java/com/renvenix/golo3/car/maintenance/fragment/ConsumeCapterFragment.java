/*
 * Scans a QR code from the camera preview, sends the decoded text to the server to validate a
 * consume code, and then redeems the service items the user checks. The lifecycle callbacks open
 * the camera once the preview surface exists. CaptrueHandler then loops: it requests a preview
 * frame, ZBar scans it, and on a miss it asks for another frame. On a hit, handleDecode vibrates
 * and calls consumeVaild with this fragment as the callback. onResponse either shows the result
 * popup or closes the screen with a message, and onSumit posts the checked item ids through
 * useConsumeVaild.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.car.maintenance.activity.ConsumeActivity;
import com.renvenix.golo3.car.maintenance.activity.VerifyDialog;
import com.renvenix.golo3.car.maintenance.adapter.VerifyAdater;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.view.ViewfinderView;

import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫描 结果
 * 
 */
public class ConsumeCapterFragment extends ViewPagerFragment implements
		SurfaceHolder.Callback, View.OnClickListener,
		HttpResponseEntityCallBack<VaildEnty>, VerifyDialog.DialogListener {
	/**
	 * Non-null only while the camera is previewing; onPause stops it and clears it, so the next
	 * initCamera builds a fresh one.
	 */
	private CaptrueHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; it tells onResume whether to start the
	 * camera at once or to wait for the surface callback.
	 */
	private boolean hasSurface;
	private ImageView backImageView = null;
	private OrderInterfaces interfaces;
	private VaildEnty myEnty;
	private VerifyAdater adater;
	private VerifyDialog dialog;
	private View view;
	static {
		// Runs when the class is first loaded, so the native library is in place before
		// initScanner creates any ZBar object.
		System.loadLibrary("iconv");
	}
    private ImageScanner scanner;
	/**
	 * Set true on each resume; playBeepSoundAndVibrate vibrates only while it is true.
	 */
	private boolean vibrate;

	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Message codes for CaptrueHandler: a DECODE message carries a preview frame's bytes in obj,
	 * and RESTART_PREVIEW starts a new request cycle.
	 */
	public static final int DECODE = 100;
	public static final int RESTART_PREVIEW = 101;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = loadView(R.layout.seller_activity_scanqr, container, getActivity());
		initUI(view);
		// Reset for each new view, so onResume waits for that view's own surfaceCreated instead of
		// relying on an earlier surface.
		hasSurface = false;
		if (interfaces == null) {
			interfaces = new OrderInterfaces(getActivity());
		}
		initScanner();
		return view;
	}

	private void initUI(View v) {
		viewfinderView = (ViewfinderView) v.findViewById(R.id.viewfinder_view);
		backImageView = (ImageView) v.findViewById(R.id.capture_back);
		backImageView.setOnClickListener(this);
	}
    private void initScanner()
    {
        scanner = new ImageScanner();
        // Density 3 on both axes makes ZBar scan every third pixel row and column when looking for
        // QR codes, which trades some detail for speed.
        scanner.setConfig(Symbol.QRCODE, Config.X_DENSITY, 3);
        scanner.setConfig(Symbol.QRCODE, Config.Y_DENSITY, 3);
        scanner.enableCache(true);
    }
	@Override
	public void onResume() {
		super.onResume();
		 StatService.onPageStart(getActivity(), ConsumeCapterFragment.class.getName());
		SurfaceHolder surfaceHolder = null;
		if (view != null) {
			SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
			surfaceHolder = surfaceView.getHolder();
		}
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			if (surfaceHolder != null) {
				surfaceHolder.addCallback(this);
			}
		}
		vibrate = true;
	}

	@Override
	public void onPause() {
		// The handler is stopped and its queued messages removed before the driver is closed, so
		// no pending frame request is handled after the camera goes away.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.getInstance(getActivity()).closeDriver();
		// The callback is removed only if no surface was created; otherwise this fragment stays
		// registered so that surfaceDestroyed can still clear hasSurface.
		if (!hasSurface && view != null) {
			SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
		 StatService.onPageEnd(getActivity(), ConsumeCapterFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the scanner makes any late DECODE message see null and stop instead of using the
		// released native scanner.
		if (scanner!=null) {
			scanner.destroy();
			scanner = null;
		}
		if (interfaces != null) {
			interfaces.destroy();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * A null holder is rejected with IllegalStateException. If the camera is already open, a
	 * repeated call from onResume or surfaceCreated does nothing. If the driver fails to open, the
	 * hosting activity is finished instead.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (CameraManager.getInstance(getActivity()).isOpen()) {
			return;
		}
		if (CameraManager.getInstance(getActivity()).openDriver(surfaceHolder)) {
			// Creating the handler starts the preview.
			if (handler == null) {
				handler = new CaptrueHandler(this);
			}
		} else {
			GoloActivityManager.create().finishActivity(getActivity());
		}
	}

	/**
	 * Drives the scan loop on the thread that creates it, which here is the one running the
	 * fragment callbacks. Its state stops restartPreviewAndDecode from issuing a second frame
	 * request while one is pending or after a quit.
	 */
	private static class CaptrueHandler extends Handler {
		private ConsumeCapterFragment fragment;
		private final Context context;
		private State state;

		CaptrueHandler(ConsumeCapterFragment fragment) {
			this.fragment = fragment;
			context = fragment.getActivity();
			// Starting in SUCCESS lets the restartPreviewAndDecode call below switch to PREVIEW
			// and issue the first frame request.
			state = State.SUCCESS;
			try {
				CameraManager.getInstance(context).startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
				GoloActivityManager.create().finishActivity();
			}
			restartPreviewAndDecode();
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case ConsumeCapterFragment.DECODE: {
			
				Point cameraResolution = CameraManager.getInstance(context).getCameraResolution();
				  Rect previewFrameRect = CameraManager.getInstance(context)
				    .getFramingRectInPreview();
				  // Without a resolution or a framing rectangle the frame is dropped, and no new
				  // frame is requested here, so scanning stops.
				  if (cameraResolution == null || previewFrameRect == null)
				   break;
				  // Y800 names an 8-bit grayscale format, so the leading luminance bytes of the
				  // preview frame are read as the image.
				  Image barcode = new Image(cameraResolution.x,
				    cameraResolution.y, "Y800");
				  barcode.setCrop(previewFrameRect.top, previewFrameRect.left,
				    previewFrameRect.bottom, previewFrameRect.right);
				  byte[] data = (byte[]) message.obj;
				  barcode.setData(data);
				  if (fragment == null || fragment.scanner == null) {
					  break;
				  }
				  int nResult = fragment.scanner.scanImage(barcode);
				  // scanImage returns the number of symbols found. Their texts are joined with no
				  // separator, so two codes reading A and B give AB. No frame is requested after a
				  // hit, so scanning pauses.
				  if (nResult != 0) {
				   SymbolSet syms = this.fragment.scanner.getResults();
				   StringBuilder resultText = new StringBuilder();
				   for (Symbol sym : syms)
				    resultText.append(sym.getData());
				   String lastResult = resultText.toString();		
				   this.state = State.SUCCESS;
					fragment.handleDecode(lastResult);
				  } else {
					  // A miss at once requests the next frame with the same DECODE code, which
					  // keeps the loop running.
					  CameraManager.getInstance(context).requestPreviewFrame(this,
								ConsumeCapterFragment.DECODE); 
				  }
				break;
			}
			case ConsumeCapterFragment.RESTART_PREVIEW:
				restartPreviewAndDecode();
				break;
			}
		}

		private enum State {
			PREVIEW, SUCCESS, DONE
		}

		/**
		 * DONE makes restartPreviewAndDecode ignore later restarts, and removing both message
		 * kinds drops frames that are already queued.
		 */
		public void quitSynchronously() {
			state = State.DONE;
				CameraManager.getInstance(context).stopPreview();
			removeMessages(RESTART_PREVIEW);
			removeMessages(DECODE);
		}

		/**
		 * Acts only in SUCCESS; a restart that arrives while a frame is pending (PREVIEW) or after
		 * a quit (DONE) is ignored.
		 */
		private void restartPreviewAndDecode() {
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				CameraManager.getInstance(context).requestPreviewFrame(this,DECODE);
				fragment.drawViewfinder();
			}
		}
	}

	private void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void playBeepSoundAndVibrate() {

		if (vibrate) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * An empty result shows a failure toast and never reaches the server; any other text is passed
	 * unchanged to consumeVaild.
	 */
	private void handleDecode(String result) {

		playBeepSoundAndVibrate();

		if (result.equals("")) {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.seller_sao_miao_fail),
					Toast.LENGTH_SHORT).show();
		} else {
			Log.i("扫描结果", result);
			if (result.startsWith("golo")) {
				Intent intent = new Intent();
				intent.putExtra("serialNoPsw", result);
			}
			interfaces.consumeVaild(result, null, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_back:
			GoloActivityManager.create().finishActivity(getActivity());
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(int statecode, int RequestCode, int errorcode,
			String tipString, VaildEnty result) {

		// Status 4 hands the validated entity to the host's popup, and the cast requires the host
		// to be a ConsumeActivity. Status 5 finishes the activity, then shows the entity's warn
		// message if it has one, and then tipString. Any other status finishes the activity and
		// shows tipString.
		switch (statecode) {
		case 4:
			if (result != null) {
				((ConsumeActivity) getActivity()).openPopupWindow(result);
			}
			break;
		case 5:
			GoloActivityManager.create().finishActivity();
			if (result != null) {
				final VaildEnty temp = result;
				if (temp != null && temp.getWarn_msg() != null) {
					Toast.makeText(getActivity(), "" + temp.getWarn_msg(), Toast.LENGTH_LONG).show();
				}
			}
			switch (errorcode) {
			case -400005:
			case -400004:
			case -400003:
			case -400002:
			case -400001:
			case -400000:
				Toast.makeText(getActivity(), "" + tipString, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				Toast.makeText(getActivity(), "" + tipString, Toast.LENGTH_LONG)
						.show();
				break;
			}

			break;

		default:
			GoloActivityManager.create().finishActivity();
			Toast.makeText(getActivity(), "" + tipString, Toast.LENGTH_LONG)
					.show();
			break;
		}
	}

	@Override
	public void onSumit(int id) {
		// Builds a comma-separated id list by matching each checked adapter position to the same
		// index in service_item. For example, rows 0 and 2 checked, with ids 11 and 13, give
		// "11,13," and then "11,13" once the last comma is removed. With no adapter set, nothing
		// happens.
		StringBuffer buffer = new StringBuffer();
		if (adater != null) {
			List<VaildItem> myList = myEnty.getService_item();
			for (int i = 0; i < adater.boolArr.length; i++) {
				if (adater.boolArr[i] && myList != null && !myList.isEmpty()) {
					VaildItem item = myList.get(i);
					buffer.append(item.getItem_id() + ",");
				}
			}
			// drop the trailing separator
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
			}
			// If nothing is checked there is nothing to send, so the user is asked to choose items
			// instead.
			if (buffer.length() > 0) {
				interfaces.useConsumeVaild(buffer.toString(),
						myEnty.getConsume_code(),
						new HttpResponseEntityCallBack<String>() {

							@Override
							public void onResponse(int statecode,
									int RequestCode, int errorcode,
									String tipString, String result) {
								// Both outcomes finish the activity; status 4 shows the success
								// string, and every other status shows the server's tipString.
								switch (statecode) {
								case 4:
									Toast.makeText(
											ConsumeCapterFragment.this.getActivity(),
											getResources().getString(
													R.string.seller_shop_ok),
											Toast.LENGTH_LONG).show();
									GoloActivityManager.create().finishActivity();
									break;
								default:
									Toast.makeText(ConsumeCapterFragment.this.getActivity(),
											tipString, Toast.LENGTH_LONG).show();
									GoloActivityManager.create().finishActivity();
									break;
								}

							}
						});
			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.seller_shop_input_info),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCancel() {
		// The dialog is dismissed if one exists before finishActivity is called with no argument,
		// unlike the back button, which passes this fragment's activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		GoloActivityManager.create().finishActivity();
	}

	@Override
	public void onClose() {
		GoloActivityManager.create().finishActivity();
	}
}
