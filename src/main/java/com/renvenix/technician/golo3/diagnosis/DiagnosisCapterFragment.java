/*
 * Runs a camera preview, decodes QR codes from its frames with ZBar, and redeems the decoded text
 * as a coupon through two server calls. onResume either starts the camera at once or waits for
 * surfaceCreated. initCamera opens the camera and builds a CaptrueHandler, which requests preview
 * frames as DECODE messages and scans each one. A nonempty decode goes to consumeVaild, whose
 * reply fills a popup; confirming the popup calls useConsumeVaild with the item id and consume
 * code saved from that reply. Scanning resumes through RESTART_PREVIEW after an empty decode, a
 * failed check or any popup dismissal, and onPause stops the handler before closing the camera.
 */
package com.renvenix.technician.golo3.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ViewfinderView;

import java.text.SimpleDateFormat;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫描二维码
 */
public class DiagnosisCapterFragment extends ViewPagerFragment implements SurfaceHolder.Callback, View.OnClickListener {
	
	private View view;
	private LayoutInflater myinflater;

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and registering for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to true on every resume; playBeepSoundAndVibrate vibrates only while it is set.
	 */
	private boolean vibrate;
	
	private Button btnCancel, btnSure;
	private ImageScanner scanner;
	private Drawable drawable;

	private Context mContext;
	private FinalBitmap mBitmap;
	private OrderInterfaces orderInterfaces;
	
	/**
	 * Loads the native iconv library once, when the class is initialised, so it is present before
	 * initScanner builds a ZBar ImageScanner.
	 */
	static
	{
		System.loadLibrary("iconv");
	}

	/**
	 * Message codes: DECODE carries a preview frame to scan, and RESTART_PREVIEW asks the handler
	 * to request a new frame.
	 */
	public static final int DECODE = 100;
	public static final int RESTART_PREVIEW = 101;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Created by initCamera and cleared in onPause, so each resume gets a fresh handler;
	 * restartScan does nothing while it is null.
	 */
	private CaptrueHandler handler = null;

	private ViewfinderView viewfinderView;
	private ImageView backImageView = null;
	private RelativeLayout popupView;
	private PopupWindow popupWindow;
	/**
	 * consumeCode and item_id are filled from a successful consumeVaild reply and read by
	 * useConsumeVaild.
	 */
	private String consumeCode = "";
	private String item_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myinflater = inflater;
		view = loadView(R.layout.diagnosis_activity_scanqr,container,getActivity());
		initUI(view);
		hasSurface = false;
		initScanner();
		return view;
	}

	private void initUI(View v) {
		viewfinderView = (ViewfinderView)v.findViewById(R.id.viewfinder_view);
		backImageView = (ImageView) v.findViewById(R.id.capture_back);
		backImageView.setOnClickListener(this);
		mBitmap = new FinalBitmap(getActivity());
		// Placeholder passed with the avatar URL to mBitmap.display in openPopupWindow.
		drawable = mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
		if (orderInterfaces == null) {
			orderInterfaces = new OrderInterfaces(getActivity());
		}
	}

	private void initScanner() {
		scanner = new ImageScanner();
		// QR code symbology: x and y scan density
		scanner.setConfig(64, 256, 3);
		scanner.setConfig(64, 257, 3);
		scanner.enableCache(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = null;
		// view is null only before onCreateView has run; in that case neither branch below opens
		// the camera or registers a callback.
		if (view != null) {
			SurfaceView surfaceView = (SurfaceView)view.findViewById(R.id.preview_view);
			surfaceHolder = surfaceView.getHolder();
		}
		// When the surface survived the pause, the camera can open now; otherwise surfaceCreated
		// opens it once the surface exists.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else if (surfaceHolder != null) {
			surfaceHolder.addCallback(this);
		}
		vibrate = true;
	}

	@Override
	public void onPause() {
		// The handler is stopped first, so the preview and any queued DECODE and RESTART_PREVIEW
		// messages are gone before the camera driver closes.
		if (handler != null) {
			handler.quitSynchronously();
			handler=null;
		}
		CameraManager.getInstance(getActivity()).closeDriver();
		// The callback stays registered while the surface lives, so surfaceDestroyed can still
		// clear hasSurface.
		if (!hasSurface && view != null) {
			SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scanner != null) {
			scanner.destroy();
			scanner = null;
		}
		mBitmap.clearMemoryCache();
		// The handler is already null after onPause, so the popup's dismiss listener does not
		// restart scanning here.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (orderInterfaces != null) {
			orderInterfaces.destroy();
			orderInterfaces = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps the camera from being opened twice when onResume has already started it.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera itself is closed in onPause.
		hasSurface = false;

	}

	/**
	 * Does nothing if the camera is already open. If openDriver fails, the activity is finished;
	 * otherwise a handler is made unless one exists, and its constructor starts the preview and
	 * the first frame request.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (!CameraManager.getInstance(getActivity()).isOpen()) {
			if (CameraManager.getInstance(getActivity()).openDriver(surfaceHolder)) {
				if (handler == null) {
					handler = new CaptrueHandler(this);
				}
			}else{
				GoloActivityManager.create().finishActivity(getActivity());
			}
		}
	}

	private void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Vibrates for VIBRATE_DURATION (200 ms) when vibrate is set; no sound is played here.
	 */
	private void playBeepSoundAndVibrate() {
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void handleDecode(String result) {
		// The vibration happens for every decode, including empty ones.
		playBeepSoundAndVibrate();
		// An empty decode shows a failure toast and resumes scanning. Any other text is sent to
		// the server as the coupon code.
		if (result.equals("")) {
			Toast.makeText(getActivity(),getResources().getString(R.string.seller_sao_miao_fail), Toast.LENGTH_SHORT).show();
			restartScan();
		} else {
			consumeVaild(result, ApplicationConfig.APP_ID);
		}
	}
	
	/**
	 * Posts RESTART_PREVIEW; the handler acts on it only in the SUCCESS state, so calls made while
	 * a frame request is pending are ignored.
	 */
	private void restartScan() {
		if (handler != null) {
			handler.sendEmptyMessage(RESTART_PREVIEW);
		}
	}

	/**
	 * Drives the scan loop with three states: PREVIEW while a frame request is outstanding,
	 * SUCCESS at creation or after a decode when a new request may be made, and DONE after
	 * quitSynchronously.
	 */
	private static class CaptrueHandler extends Handler {

		private enum State {
			PREVIEW, SUCCESS, DONE
		}

		private final Context context;
		private DiagnosisCapterFragment fragment;
		private State state;
		CaptrueHandler(DiagnosisCapterFragment fragment) {
			this.fragment = fragment;
			context = fragment.getActivity();
			// Starting in SUCCESS lets the restartPreviewAndDecode call below issue the first
			// frame request.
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
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECODE:
				// Frame bytes arrive as msg.obj and are wrapped as a grayscale "Y800" image at the
				// camera resolution, cropped from the framing rectangle's edges.
				Point cameraResolution = CameraManager.getInstance(context)
						.getCameraResolution();
				Rect frame = CameraManager.getInstance(context)
						.getFramingRectInPreview();
				// If either the resolution or the framing rectangle is null, the frame is dropped
				// and no new frame is requested on this path.
				if(cameraResolution!=null&&frame!=null){
					Image barcode = new Image(cameraResolution.x,cameraResolution.y,"Y800");
					barcode.setCrop(frame.top, frame.left, frame.bottom,frame.right);
					byte[] data = (byte[]) msg.obj;
					barcode.setData(data);
					if(fragment!=null&&fragment.scanner!=null){
						int result = fragment.scanner.scanImage(barcode);
						// scanImage returns 0 when nothing was found; the next frame is then
						// requested, so scanning repeats frame by frame.
						if (result != 0) {
							SymbolSet syms = fragment.scanner.getResults();
							StringBuilder resultText = new StringBuilder();
							// The text of every found symbol is joined with no separator; for
							// example, two symbols "AB" and "CD" give "ABCD".
							for (Symbol sym : syms) {
								resultText.append((sym.getData()));
							}
							String lastResult = resultText.toString();
							// Back in SUCCESS so a later RESTART_PREVIEW can request frames again;
							// no frame is requested until then.
							state = State.SUCCESS;
							fragment.handleDecode(lastResult);
						} else {
							CameraManager.getInstance(context)
									.requestPreviewFrame(this, DECODE);
						}
					}
				}
				break;
			case RESTART_PREVIEW:
				restartPreviewAndDecode();
				break;
			default:
				break;
			}
		}

		/**
		 * Marks DONE so restartPreviewAndDecode no longer requests frames, then stops the preview
		 * and drops queued messages.
		 */
		public void quitSynchronously() {
			state = State.DONE;
			CameraManager.getInstance(context).stopPreview();
			removeMessages(RESTART_PREVIEW);
			removeMessages(DECODE);
		}

		private void restartPreviewAndDecode() {
			// Only a SUCCESS state moves to PREVIEW, so at most one frame request is outstanding
			// at a time.
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				CameraManager.getInstance(context).requestPreviewFrame(this,
						DECODE);
				fragment.drawViewfinder();
			}
		}

	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the activity without setting a result.
		case R.id.capture_back:// 返回
			GoloActivityManager.create().finishActivity(getActivity());
			break;
		// Dismissing the popup here fires its listener before the activity finishes with
		// RESULT_CANCELED.
		case R.id.btnCancel:// 取消
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
			getActivity().setResult(Activity.RESULT_CANCELED);
			GoloActivityManager.create().finishActivity();
			break;
		case R.id.btnSure:// 确认使用
			useConsumeVaild();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询券是否有效
	 * @param vaild_code 券号
	 * @param app_id app_id
	 */
	private void consumeVaild(String vaild_code, String app_id) {
		GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
		orderInterfaces.consumeVaild(vaild_code, app_id, new HttpResponseEntityCallBack<VaildEnty>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg,
					VaildEnty result) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				// Any reply other than state 4 with a body re-enables scanning; the toast below
				// then tells which case it was.
				if (stateCode != 4 || result == null) restartScan();
				// Codes -400001 to -400005 each have their own message; any other code except 4,
				// or 4 with no body, shows the generic failure.
				if (stateCode == -400001) {
					Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_1, 2000).show();
				} else if (stateCode == -400002) {
					Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_2, 2000).show();
				} else if (stateCode == -400003) {
					Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_3, 2000).show();
				} else if (stateCode == -400004) {
					Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_4, 2000).show();
				} else if (stateCode == -400005) {
					Toast.makeText(getActivity(), R.string.diagnosis_consume_fail_5, 2000).show();
				}else {
					switch (stateCode) {
					case 4:
						if (result != null) {
							// Only the first service item's id is kept; with consumeCode, it is
							// what useConsumeVaild sends when the popup is confirmed.
							item_id = ((VaildItem) result.getService_item().get(0)).getItem_id();
							consumeCode = result.getConsume_code();
							openPopupWindow(view,result);
						} else {
							Toast.makeText(getActivity(), R.string.diagnosis_consume_fail, 2000).show();
						}
						break;
					default:
						Toast.makeText(getActivity(), R.string.diagnosis_consume_fail, 2000).show();
						break;
					}
				}
			}
		});
	}
	
	/**
	 * 使用券号
	 */
	private void useConsumeVaild() {
		GoloProgressDialog.showProgressDialog(getActivity(), com.renvenix.golo3.map.R.string.string_sending);
		orderInterfaces.useConsumeVaild(item_id, consumeCode, new HttpResponseEntityCallBack<String>() {
			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg,
					String result) {
				GoloProgressDialog.dismissProgressDialog(getActivity());
				// On state 4 the activity ends with RESULT_OK; on any other code the server's msg
				// is shown and the popup stays open for another try.
				switch (stateCode) {
				case 4:
					Toast.makeText(getActivity(),
							getResources().getString(R.string.seller_shop_ok), 2000).show();
					getActivity().setResult(Activity.RESULT_OK);
					GoloActivityManager.create().finishActivity();
					break;
				default:
					Toast.makeText(getActivity(), msg, 2000).show();
					break;
				}
				
			}
		});
	}
	
	/**
	 * 显示使用列表中item
	 * @param view
	 * @param vaildEnty
	 */
	private void openPopupWindow(View view, VaildEnty vaildEnty) {
		// Inflated from the stored inflater with no parent; both buttons route to onClick.
		popupView = (RelativeLayout) myinflater.inflate(
				R.layout.diagnosis_popupwindow, null);
		btnSure = (Button) popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		ImageView diagnosis_image = (ImageView) popupView.findViewById(R.id.diagnosis_image);
		TextView diagnosis_nickName = (TextView) popupView.findViewById(R.id.diagnosis_nickName);
		TextView diagnosis_time = (TextView) popupView.findViewById(R.id.diagnosis_time);
		TextView diagnosis_price = (TextView) popupView.findViewById(R.id.diagnosis_price);
		//加载头像
		if (!StringUtils.isEmpty(vaildEnty.getUser_face())) {
			mBitmap.display(diagnosis_image, vaildEnty.getUser_face(), drawable);
		} else {
			diagnosis_image.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		diagnosis_nickName.setText(vaildEnty.getUser_name());
		// end_time is read as seconds, and one day (86400 s) is subtracted before converting to
		// milliseconds; for example, "1000000" gives 913600 s and 913600000 ms. A non-numeric
		// value makes Long.parseLong throw NumberFormatException.
		if(!Utils.isEmpty(vaildEnty.getEnd_time())){
			long time = Long.parseLong(vaildEnty.getEnd_time()) - 24 * 60 * 60;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = df.format(Long.valueOf(time * 1000));
			diagnosis_time.setText(date);
		}
		diagnosis_price.setText(vaildEnty.getOrder_amount());
		// An existing popup is dismissed first, and its listener also posts RESTART_PREVIEW.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		} else {
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Outside touches and focus let the user close the popup, and any dismissal, including the
		// cancel button, restarts scanning through the listener.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				restartScan();
			}
		});
		// Shown over the whole window at offset 0,0, anchored to the fragment's view.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}
	
}
