/*
 * Drives a traffic-report page inside a view pager: it previews the camera, lets the user take a
 * photo, pick a traffic type or accident flag, add text or a recorded voice clip, and publishes it
 * with the device's location and compass heading. Becoming visible builds the preview surface,
 * hooks the title-bar submit action and starts the preview. Location fixes feed the address and
 * coordinates, and compass callbacks feed the direction. updateRoadStatus combines address,
 * direction and chosen type into the summary label. On submit, shareTraffic validates those
 * fields, uploads any photo or voice file first, then publishes through the shared manager, whose
 * event 2 reply closes the page or restores the preview.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.group.CarGroupShareManager;
import com.renvenix.golo3.cargroup.activity.CarGroupSharePublishActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.map.Business.location.LocationSearch;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.OrientationView;
import com.renvenix.golo3.view.ShareRecordButton;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照发布路况分享Fragment
 */
public class CarGroupShareTrafficPublishFragment extends ViewPagerFragment implements View.OnClickListener, View.OnTouchListener, SurfaceHolder.Callback, ShareRecordButton.OnFinishedShareRecordListener,
        PropertyListener {
    private static final String tag = "txw";
    /**
     * Root folder on external storage; saveJpeg appends the user id and a compose subfolder to it.
     */
    public static final String SavePath = Environment.getExternalStorageDirectory() + "/renvenix/";
    
    /**
     * Static, so it is shared by every instance: true while the static camera is open. getCamera
     * skips Camera.open when set, and only releaseCamera clears it.
     */
    public static boolean openCamera = false;
    
	/** 摄像头 */
	private static Camera camera = null;
	private CarGroupSharePublishActivity activity;
	/** 界面表盘实现方向控制 */
	private OrientationView cameraCompass = null;
	private Button take_photo;
	public static boolean isShowAuto = false;
	/** 预览camera服务 */
	private SurfaceHolder surfaceHolder;
	/** 预览camera形态 */
	private SurfaceView surfaceView;
	/** camera各个方向 */
	private String mcurrentbackTo, mcurrentFaceTo;
	private TextView auto_text;
	private String groupId, address;
	private MapLocation mapLocation;
	/** 可复用的StringBuffer */
	private StringBuffer autoText = new StringBuffer();
	public String[] TYPE_OPTIONS, TYPE_ORIENTATION;
	/** 路况类型定义 */
	private String traffic_type = "", accdient = "";
	private TextView accdientText;
	private String carDirection;
	/**
	 * Becomes true once a preview has started. It is cleared when takePicture is issued and set
	 * again in the JPEG callback, so a second press cannot start another capture before the first
	 * returns.
	 */
	private boolean safeToTakePicture = false;
	private View view;
	private LinearLayout traffic_layout;
	private TextView[] traffics;
	private int orange_color;
	/** 记录路况类型的未选择与选择的图片 */
	int[] normal_imgs, selected_imgs;
	/** 上传文件接口 */
	private FileUploadInterfaces fileUploadInterfaces;
	/**
	 * Stored as strings and filled only after a successful location fix; shareTraffic refuses to
	 * submit while either is empty.
	 */
	private String lat, lon;
	private CarGroupShareManager shareManager;
	
	//语音部分相关控件和变量
	/** 切换文字和语音图标 */
	private ImageView shareImageView;
	/** 语音输入 */
	private ShareRecordButton chat_btn_send_voice;
	/** 输入视图 */
	private EditText inputText;
	/** 语音部分类控件 */
	private LinearLayout share_voice_result;
	/** 语音播放 */
	private ImageView iv_voice;
	/** 语音时间 */
	private TextView voiceTime;
	/** 语音取消按钮 */
	private Button voiceCancelBtn;
	private String voiceFilePath = null;
	private MediaPlayer mp;
	/** 照片的本地路径 */
    private String photoFilePath;
	/** 防止重复提交 */
	private boolean isCommit = true;
	/** 检测摄像头打开，返回异常 */
	private boolean hasCameraException;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_car_group_traffic_share, container, false);
		cameraCompass = (OrientationView) view.findViewById(R.id.camera_compass);
		// Each compass update stores the back and facing directions and rebuilds the summary
		// label, which also recomputes carDirection for submission.
		cameraCompass.setOnCallBackRefreshStatus(new OrientationView.OnCallBackRefreshStatus() {
			@Override
			public void refreshStatus(String currentbackTo, String currentFaceTo) {
				mcurrentFaceTo = currentFaceTo;
				mcurrentbackTo = currentbackTo;
				updateRoadStatus();
			}
			@Override
			public void isSupport(boolean isSupport) {
			}
		});
		//分享框布局
        chat_btn_send_voice = (ShareRecordButton) view.findViewById(R.id.share_btn_send_voice);
        shareImageView = (ImageView) view.findViewById(R.id.share_content_voice_view);
        take_photo = (Button) view.findViewById(R.id.take_photo);
        inputText = (EditText) view.findViewById(R.id.share_content_text_edit);
        auto_text = (TextView) view.findViewById(R.id.auto_text);
        share_voice_result = (LinearLayout) view.findViewById(R.id.share_voice_result);
        iv_voice = (ImageView) view.findViewById(R.id.share_btn_play_record);
        voiceTime = (TextView) view.findViewById(R.id.share_compose_voice_time);
        voiceCancelBtn = (Button) view.findViewById(R.id.share_cancel_voice_view);
		traffic_layout = (LinearLayout) view.findViewById(R.id.traffic_layout);
		accdientText = (TextView) view.findViewById(R.id.traffic_accdient);
		// initListener uses shareManager, activity and the image arrays, all set in onAttach,
		// which the fragment lifecycle runs before onCreateView.
		initListener();
		return view;
	}
	
	private void initListener() {
		chat_btn_send_voice.setOnTouchListener(this);
		chat_btn_send_voice.setOnFinishedShareRecordListener(this);
		take_photo.setOnClickListener(this);
		voiceCancelBtn.setOnClickListener(this);
		share_voice_result.setOnClickListener(this);
		shareImageView.setOnClickListener(this);

		mapLocation = new MapLocation();
		// A successful fix (error code 0) starts an asynchronous reverse-geocode for the address,
		// stores the coordinates at once, and stops updates. Only the first good fix is used, so
		// the address label and the coordinates come from the same position.
		mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
			@Override
			public void onLocationResult(int errorCode, LocationResult result) {
				if (result != null && errorCode == 0) {
					// 根据经纬度反查地址
					LocationSearch.newInstance().requestLocation(getActivity(), result.getLclatlng(), LanguageUtils.getLanguage(),
							new LocationSearch.OnGetLocationResultListener() {
								@Override
								public void onGetLocationResult(LocationResult result) {
									if (result != null) {
										address = result.getAddress();
										auto_text.setText(address);
									}
								}
							});
					LcLatlng latLng = result.getLclatlng();
					lat = String.valueOf(latLng.getLatitude());
					lon = String.valueOf(latLng.getLongitude());
					mapLocation.locationStop();
				}
			}
		});
		mapLocation.requestLocation(activity);
		// Child i of the traffic layout is tied to TYPE_OPTIONS[i], normal_imgs[i] and
		// selected_imgs[i], so the layout must not have more children than those arrays have
		// entries.
		int count = traffic_layout.getChildCount();
		traffics = new TextView[count];
		for (int i = 0; i < count; i++) {
			TextView view = (TextView) traffic_layout.getChildAt(i);
			view.setTag(i);
			traffics[i] = view;
			// Radio-style selection: the tapped index gets its type text and selected icon, and
			// every other child is reset to its normal icon. Tapping the same type again keeps it
			// selected; only the accident flag toggles off.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag holds the child index set above, so for example tapping the second
					// child parses "1" and selects TYPE_OPTIONS[1].
					String tag = String.valueOf(v.getTag());
					for (int j = 0; j < traffics.length; j++) {
						if (Integer.parseInt(tag) == j) {
							traffic_type = TYPE_OPTIONS[j];
							traffics[j].setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(selected_imgs[j]), null,
									null);
						} else {
							traffics[j].setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(normal_imgs[j]), null, null);
						}
						updateRoadStatus();
					}
				}
			});
		}
		accdientText.setOnClickListener(this);
		// Event id 2 matches the id passed to publishSharedInfo and the case handled in
		// onMessageReceive.
		shareManager.setListener(2, this);
	}
	
	/** 提交服务器的参数 */
	private void shareTraffic() {
		// Each early return resets isCommit to true so the submit action can be pressed again
		// after the user corrects the input.
		if (TextUtils.isEmpty(traffic_type) && TextUtils.isEmpty(accdient)) {
			Toast.makeText(activity, R.string.select_traffic_type, Toast.LENGTH_SHORT).show();
			isCommit = true;
			return;
		}
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			Toast.makeText(activity, R.string.locating, Toast.LENGTH_SHORT).show();
			isCommit = true;
			return;
		}
		// carDirection built from only the connector word means the compass has not yet given both
		// directions, so it counts as unselected.
		if (TextUtils.isEmpty(carDirection) || getString(R.string.towards).equals(carDirection)) {
			Toast.makeText(activity, R.string.select_traffic_orientation, Toast.LENGTH_LONG).show();
			isCommit = true;
			return;
		}
		/** 参数合集 */
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", groupId);
		params.put("addr", address);
		String short_addr = null;
		try {
			// Keeps the text after the first city character, then after the first district
			// character. For example "P省Q市R区S路" becomes "S路". If there is no city character,
			// short_addr is null. Any exception, such as one from a null address, only leaves the
			// short_addr entry out.
			if (address.contains("市")) {
				short_addr = address.substring(address.indexOf("市") + 1);
				if (short_addr.contains("区")) {
					short_addr = short_addr.substring(short_addr.indexOf("区") + 1);
				}
			}
			params.put("short_addr", short_addr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("lon", lon);
		params.put("lat", lat);
		// Always contains a space. With type "T" and no accident the label is "T ", and with only
		// the accident it is " A".
		params.put("label", String.format("%1$s %2$s", traffic_type, accdient));
		params.put("direction", carDirection);
		params.put("content", inputText.getText().toString());
		// The dialog also stops the camera preview, so the frame shown stays frozen while the
		// request is in flight.
		showProgressDialog();
		List<String> images = null;
		if (photoFilePath != null && new File(photoFilePath).exists()) {
			images = new ArrayList<String>();
			images.add(photoFilePath);
		}
		File voiceFile = null;
		if (voiceFilePath != null && new File(voiceFilePath).exists()) {
			voiceFile = new File(voiceFilePath);
		}
		// With no existing photo or voice file, publishing skips the upload step.
		if (images == null && voiceFile == null) {
			shareManager.publishSharedInfo(2, params);
			return;
		}
		// 先上传图片和语音文件
		fileUploadInterfaces.getExtendsParams(images, voiceFile, null, new FileUploadInterfaces.UpLoadFileCallBack() {
			@Override
			public void onResult(JSONObject json) {
				try {
					if (json != null) {
						if (json.has("img")) {
							params.put("imgs", json.getJSONArray("img").toString());
						}
						if (json.has("voice")) {
							JSONObject objVoice = json.getJSONArray("voice").getJSONObject(0);
							if (objVoice.has("url")) {
								String voiceUrl = objVoice.getString("url");
								if (voiceTime.getText() != null) {
									String voiceLength = voiceTime.getText().toString();
									// voiceTime holds the duration followed by a double-quote
									// mark, as set in onFinishedRecord. For example "7\"" gives
									// "7", so the URL ends in "#s_7".
									voiceUrl += "#s_" + voiceLength.substring(0, voiceLength.indexOf("\""));
									params.put("voice", voiceUrl);
								}

							}
						}
						shareManager.publishSharedInfo(2, params);
					} else {
						// A null upload result is treated as failure: the submit button is
						// re-armed, the dialog closes, and the preview resumes when no photo was
						// taken.
						isCommit = true;
						GoloProgressDialog.dismissProgressDialog(activity);
						resumePreviewAfterFailure();
						Toast.makeText(GoloApplication.context, R.string.share_failed_golo, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// activity stays null if the host is another type; the toasts, location request and
		// title-bar hookup all depend on it.
		if (activity instanceof CarGroupSharePublishActivity) {
			this.activity = (CarGroupSharePublishActivity) activity;
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			groupId = bundle.getString("group_id");
		}
		// Loaded here rather than in onCreateView because initListener, which runs from
		// onCreateView, indexes TYPE_OPTIONS and the image arrays.
		TYPE_ORIENTATION = getResources().getStringArray(com.renvenix.golo3.map.R.array.traffic_orientation);
		TYPE_OPTIONS = getResources().getStringArray(R.array.traffic_types);
		isShowAuto = false;
		// The order must match the traffic layout children and TYPE_OPTIONS. Index 3 is also used
		// directly by the separate accident toggle.
		normal_imgs = new int[] { R.drawable.traffic_smooth, R.drawable.traffic_slow, R.drawable.traffic_congestion, R.drawable.traffic_accident };
		selected_imgs = new int[] { R.drawable.traffic_smooth_selected, R.drawable.traffic_slow_selected, R.drawable.traffic_congestion_selected,
				R.drawable.traffic_accident_selected };
		orange_color = getResources().getColor(R.color.towards_color);
		fileUploadInterfaces = new FileUploadInterfaces(activity);
		// A shared manager instance, so onDetach must remove this listener to stop later publish
		// results reaching a detached fragment.
		shareManager = Singlton.getInstance(CarGroupShareManager.class);
		
		//语音
		mp = new MediaPlayer();
		// The completion listener puts the static voice icon back after the animated one set in
		// onVoiceResultClick.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				//播放完重新设置动画
				iv_voice.setImageResource(R.drawable.share_voice_3);
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This can run after setUserVisibleHint has already started the preview; the openCamera
		// and startPreView flags keep the second call from reopening the camera and make it stop
		// the preview before reconfiguring.
		startPreviewTraffic();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// When the surface is destroyed, the camera is released and openCamera is cleared so the
		// next surface reopens it.
		releaseCamera();
	}


	/**
	 * 路况拍照
	 */
	private void startPreviewTraffic() {
		// getCamera sets hasCameraException, and every later step is skipped if opening failed.
		getCamera();
		if (!hasCameraException) {
			try {
				if (camera != null) {
					camera.setPreviewDisplay(surfaceHolder);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A preview that is already running is stopped before the parameters change.
			if (startPreView) {
				camera.stopPreview();
			}

			if (camera != null) {
				@SuppressWarnings("deprecation")
				Camera.Parameters myParam = camera.getParameters();
				List<Camera.Size> previewSizes = null;
				List<Camera.Size> pictureSizes = null;
				Camera.Size previewSize = null;
				Camera.Size pictureSize = null;
				// Cap on the longer picture side. The first supported size within 1280 px in list
				// order wins, and the list's first entry is kept when none fits.
				int pictureWidth = 1280;
				pictureSizes = myParam.getSupportedPictureSizes();
				previewSizes = myParam.getSupportedPreviewSizes();
				if (pictureSizes != null && previewSizes != null && pictureSizes.size() > 0 && previewSizes.size() > 0) {
					pictureSize = pictureSizes.get(0);
					if (pictureWidth > 0) {
						// 取第一个不超过限制尺寸的照片大小
						for (Camera.Size size : pictureSizes) {
							if (Math.max(size.width, size.height) <= pictureWidth) {
								pictureSize = size;
								break;
							}
						}
					}
					// The preview is matched to the screen. For example, on a 1080x1920 screen
					// with preview sizes 1920x1080 and 1280x720, no ratio is within 0.1 of 0.5625,
					// so the fallback picks 1920x1080 as the height closest to 1920. It is then
					// replaced by the picture size if it is wider.
					int[] screen = WindowUtils.getScreenWidthAndHeight();
					previewSize = getOptimalPreviewSize(previewSizes, screen[0], screen[1]);
					if (previewSize.width > pictureSize.width) {
						previewSize = pictureSize;
					}
					myParam.setPictureSize(pictureSize.width, pictureSize.height);
					myParam.setPreviewSize(previewSize.width, previewSize.height);
				}
				// Rotates the on-screen preview for portrait display. The captured JPEG is not
				// affected, which is why the JPEG callback rotates the bitmap by 90 degrees
				// itself.
				camera.setDisplayOrientation(90);
				myParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				try {
					// Unsupported combinations, such as a focus mode the device lacks, make
					// setParameters throw; the exception is ignored and the preview starts with
					// whatever settings the camera accepted.
					camera.setParameters(myParam);
				} catch (Exception e) {
				}
				camera.startPreview();
				startPreView = true;
				safeToTakePicture = true;
			}
		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on the record button are consumed and handed to the button's own recording
		// logic; all other views get false so normal handling continues.
		boolean result = true;
		switch (v.getId()) {
		case R.id.share_btn_send_voice:
			chat_btn_send_voice.recordVoice(event);
			break;
		default:
			result = false;
			break;
		}
		return result;

	}



	@Override
	public void onFinishedRecord(String audioPath, String time) {
		// The trailing double-quote is the seconds marker that shareTraffic later cuts at when
		// building the voice URL.
		voiceTime.setText(time + "\"");
		voiceFilePath = audioPath;
        chat_btn_send_voice.setVisibility(View.GONE);
        share_voice_result.setVisibility(View.VISIBLE);
        voiceCancelBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_content_voice_view:
			voiceOrKeyBoardClick();
			break;
		case R.id.share_voice_result:
			onVoiceResultClick();
			break;
		case R.id.share_cancel_voice_view:
			chat_btn_send_voice.setVisibility(View.VISIBLE);
			share_voice_result.setVisibility(View.GONE);
			voiceCancelBtn.setVisibility(View.GONE);
			voiceFilePath = null;
			break;
		case R.id.traffic_accdient:
			// The view's tag is the toggle state: null means the accident flag is off, and any
			// value means it is on. This is independent of the traffic type chosen in the layout.
			if (accdientText.getTag() == null) {
				accdient = accdientText.getText().toString();
				accdientText.setTag("accdient");
				accdientText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(selected_imgs[3]), null, null);
			} else {
				accdient = "";
				accdientText.setTag(null);
				accdientText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(normal_imgs[3]), null, null);
			}
			updateRoadStatus();
			break;
		case R.id.take_photo:
			if (!hasCameraException) {
				// A stopped preview with a saved photo means this press is "retake": the photo
				// file is deleted and the preview restarts. Otherwise the press captures a
				// picture.
				if (camera == null || !startPreView) {
					if (photoFilePath != null) {
						File picture = new File(photoFilePath);
						if (picture.exists()) {
							picture.delete();
						}
						take_photo.setBackgroundResource(R.drawable.take_photo);
						camera.startPreview();
						startPreView = true;
					}
				} else {
					// The JPEG callback stops the preview and clears startPreView, so the next
					// press takes the retake branch above.
					if (safeToTakePicture) {
						camera.takePicture(myShutterCallback, myRawCallback, myJpegCallback);
						take_photo.setBackgroundResource(R.drawable.take_again);
						safeToTakePicture = false;
					}
				}
			} else {
				Toast.makeText(activity, R.string.take_picture_error, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	public void voiceOrKeyBoardClick() {
        share_voice_result.setVisibility(View.GONE);
        voiceCancelBtn.setVisibility(View.GONE);
		if (!inputText.isShown()) {
			shareImageView.setImageResource(R.drawable.share_voice_selector);
			inputText.setVisibility(View.VISIBLE);
            chat_btn_send_voice.setVisibility(View.GONE);
            share_voice_result.setVisibility(View.GONE);
            voiceCancelBtn.setVisibility(View.GONE);
		} else {
			shareImageView.setImageResource(R.drawable.share_keyboard_selector);
			inputText.setVisibility(View.GONE);
			chat_btn_send_voice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 播放语音分享点击响应事件
	 */
	public void onVoiceResultClick() {
		if (voiceFilePath != null) {
			//设置播放动画
			iv_voice.setImageResource(R.drawable.voice_play_animation);
			// 播放语音文件
			try {
				mp.reset();
				mp.setDataSource(voiceFilePath);
				mp.prepare();
				mp.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * camera拍照回调
	 */
	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			Log.i(tag, "myShutterCallback:onShutter...");
		}
	};

	Camera.PictureCallback myRawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(tag, "myRawCallback:onPictureTaken...");
		}
	};

	/** camera截取照片 */
	Camera.PictureCallback myJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap mBitmap = null;
			// Clearing startPreView here is what makes the take-photo button act as retake on its
			// next press.
			if (data != null) {
				mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);// data是字节数据，将其解析成位图
				// 拍照成功后的回调
				camera.stopPreview();
				startPreView = false;
				safeToTakePicture = true;
			}
			// Rotates the decoded image by 90 degrees so the saved JPEG matches the portrait
			// preview set with setDisplayOrientation.
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			Bitmap rotaBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
			if (rotaBitmap != null) {
				saveJpeg(rotaBitmap);
			}
		}
	};

	/**
	 * 压缩并保存图片
	 * @param bm 要保存的图片
	 */
	public void saveJpeg(Bitmap bm) {
		String state = Environment.getExternalStorageState(); // 判断SD卡
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity, com.renvenix.golo3.map.R.string.notSdCard, Toast.LENGTH_SHORT).show();
		} else {
			// Files go under SavePath, then the user id, then share/compose/, and the folders are
			// created as needed.
			File folder = new File(SavePath + ApplicationConfig.getUserId() + "/share/compose/");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The file name has one-second resolution, so two captures within the same second use
			// the same path.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String curTime = sdf.format(new Date()); // 把格式化的时间用String引用起来
			photoFilePath = folder.getPath() + File.separatorChar + curTime + ".jpg";
			try {
				FileOutputStream fos = new FileOutputStream(photoFilePath);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				// Quality 100 is the highest JPEG setting. photoFilePath is set before writing, so
				// it names the file even if the write fails.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/** 是否开启预览模式标识 */
	public static boolean startPreView = false;

	/**
	 * 从cameraSever获取拍照资源
	 */
	private void getCamera() {
		try {
            // Because camera and openCamera are static, a camera left open by another instance is
            // reused rather than opened again.
            if (!openCamera) {
                camera = Camera.open();
                openCamera = true;
            }
			hasCameraException = false;
		} catch (Exception e) {
			Log.e("getCameraError ", "@ Open Camera Error!11");
			hasCameraException = true;
			Toast.makeText(activity, R.string.camera_open_error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取最佳分辨率
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
		// Sizes whose width/height ratio differs from w/h by more than 0.1 are skipped, and the
		// remaining size with the height closest to h wins. If none pass the ratio test, the
		// second loop picks the closest height from all sizes.
		final double aSPECT_TOLERANCE = 0.1;
		double targetRatio = (double) w / h;
		if (sizes == null) {
			return null;
		}
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = h;
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > aSPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... objects) {
		// The progress dialog is closed for every event before the event id is checked.
		GoloProgressDialog.dismissProgressDialog(activity);
		switch (eventID) {
		case 2:
			isCommit = true;
			// "0" in the first argument means the publish succeeded; the page then returns
			// RESULT_OK and finishes. Any other value re-arms submission and may resume the
			// preview.
			if (((String) objects[0]).equals("0")) {// 如果分享成功
				Toast.makeText(GoloApplication.context, R.string.share_send_suc, Toast.LENGTH_LONG).show();
				activity.setResult(Activity.RESULT_OK);
				GoloActivityManager.create().finishActivity();
			} else {
				resumePreviewAfterFailure();
				Toast.makeText(GoloApplication.context, R.string.share_failed_golo, Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}

	public void showProgressDialog() {
		GoloProgressDialog.showProgressDialog(activity, com.renvenix.golo3.map.R.string.string_sending);
		if (camera != null) {
			camera.stopPreview();// 停止预览
			startPreView = false;
		}
		if (cameraCompass != null) {
		}
	}

	/** 提交失败后，如未拍照则恢复预览 */
	private void resumePreviewAfterFailure() {
		// The preview is restarted only when no photo file exists, so a photo the user took stays
		// on screen for another submit attempt.
		if (camera != null && !startPreView && (photoFilePath == null || !new File(photoFilePath).exists())) {
			camera.startPreview();
			startPreView = true;
		}
	}

	/**
	 * 释放资源
	 */
	private void releaseCamera() {
		try {
			if (camera != null) {
                // Clearing openCamera lets getCamera open a fresh camera next time. Exceptions
                // during release are ignored.
                openCamera = false;
				camera.setPreviewCallback(null);
				camera.stopPreview();// 停掉预览
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Releases the camera, location, compass sensor, media player and upload helper, and
		// unregisters from the shared manager, so nothing calls back into the detached fragment.
		releaseCamera();
		if (mapLocation != null) {
			mapLocation.locationFinish();
			mapLocation = null;
		}
		if (cameraCompass != null) {
			cameraCompass.unRegistSensor();
			cameraCompass = null;
		}
		if (mp != null) {
			mp.release();
			mp = null;
		}
		if (fileUploadInterfaces != null) {
			fileUploadInterfaces.destroy();
		}
		if (shareManager != null) {
			shareManager.removeListener(this);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The surface is created once, on the first visible state after the view exists. Its
			// callbacks then start and release the camera as the surface comes and goes.
			if (view != null && surfaceView == null) {
				surfaceView = (SurfaceView) view.findViewById(R.id.my_camera); // 预览camera形态为surfaceView
				surfaceHolder = surfaceView.getHolder(); // 获得SurfaceHolder
				surfaceHolder.setFormat(PixelFormat.TRANSLUCENT); // 该效果实现预览背后会有底色
				surfaceHolder.addCallback(this); // 回调接口
			}
			if (cameraCompass != null) {
				cameraCompass.registSensor();
			}
			if (activity != null) {
				// The title-bar button triggers submission. isCommit blocks repeat presses until a
				// result or a validation failure resets it.
				activity.setOnRightTitleClickListener(new CarGroupSharePublishActivity.OnRightTitleClickListener() {
					@Override
					public void onClick() {
						if (isCommit) {
							isCommit = false;
							shareTraffic();
						}
					}
				});
				startPreviewTraffic();
			}
		} else {
			// Leaving the page frees the camera and stops compass updates; becoming visible again
			// reopens the camera through startPreviewTraffic.
			releaseCamera();
			if (cameraCompass != null) {
				cameraCompass.unRegistSensor();
			}
		}
	}

	/** 更新路况状态 */
	private void updateRoadStatus() {
		if (!isAdded()) {
			return;
		}
		// The shared StringBuffer is cleared and refilled on each call. Nothing is shown until the
		// address and both compass directions are known.
		autoText.setLength(0);
		if (address != null && mcurrentbackTo != null && mcurrentFaceTo != null) {
			autoText.append(address);
			// carDirection is built as back direction + connector word + facing direction.
			// shareTraffic sends this string and rejects it when it is empty or only the connector
			// word.
			carDirection = mcurrentbackTo + getResources().getString(R.string.towards) + mcurrentFaceTo;
			autoText.append(" ");
			autoText.append(carDirection);
			SpannableStringBuilder spText = null;
			// With no type or accident chosen, the colour span runs from the direction to the end
			// of the text. Otherwise it stops where the "type accident" text begins. For example,
			// "ADDR D T " colours only "D ".
			if (traffic_type.equals("") && accdient.equals("")) {
				spText = new SpannableStringBuilder(autoText);
				spText.setSpan(new ForegroundColorSpan(orange_color), autoText.indexOf(carDirection), autoText.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				autoText.append(" ");
				autoText.append(traffic_type);
				autoText.append(" " + accdient);
				spText = new SpannableStringBuilder(autoText);
				spText.setSpan(new ForegroundColorSpan(orange_color), autoText.indexOf(carDirection),
						autoText.indexOf(traffic_type + " " + accdient), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			auto_text.setText(spText);
		}
	}
}
