/*
 * Scans QR codes from the camera preview with the ZBar scanner and sends the decoded text to one
 * of several handlers. onResume opens the camera through initCamera, either at once or from
 * surfaceCreated once the preview surface exists, and creates a CaptrueHandler. That handler
 * requests preview frames as decode messages, scans each one and asks for another frame until a
 * code is found. The text then goes to handleDecode, which beeps or vibrates and chooses a branch:
 * text that parses as a long, text starting with "golo", or anything else, which is sent to a
 * server lookup. onPause stops the handler and closes the camera, and onDestroy frees the scanner.
 */
package com.renvenix.golo3.friends.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.VmtCheckDialog;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ViewfinderView;

import java.io.IOException;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScanActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Null whenever no camera session is running; a new one is built in initCamera and the field
	 * is cleared in onResume and onPause.
	 */
	private CaptrueHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether the
	 * camera can be opened now or must wait for the surface callback.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * 是否是扫描功能的启用
	 */
	private boolean isScan = false;
    /**
     * Read from the "activiateBox" extra; for "golo" results it chooses between returning the text
     * to the caller and opening ConnectorActivateActivity.
     */
    private boolean isActiviateBox = false;
	private InactivityTimer inactivityTimer;

	/**
	 * Package-visible so the static handler can reach it through a cast of its context; set to
	 * null in onDestroy, and the handler checks for that before scanning.
	 */
	ImageScanner scanner;

	private MediaPlayer mediaPlayer;
	FriendInformationInterface fi;
	private static final float BEEP_VOLUME = 0.50f;
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Rewinds the player once it finishes, so the next start() plays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Values for Message.what; a decode message carries the preview frame bytes in obj.
	 */
	public static final int decode = 100;
	public static final int restart_preview = 101;

	static {
		// Loaded once, when the class is first initialised, before any instance is created.
		System.loadLibrary("iconv");
	}

	private View scan_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Inflated once and kept, so onResume can look up the preview SurfaceView inside it.
		scan_layout = inflater.inflate(R.layout.friends_scanqr_layout, null);
		viewfinderView = (ViewfinderView) scan_layout
				.findViewById(R.id.viewfinder_view);
		initView(getResources().getString(R.string.friends_add_QR),
				scan_layout, new int[] {});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		if (this.getIntent() != null) {
			isScan = this.getIntent().getBooleanExtra("SCAN", false);
            isActiviateBox = this.getIntent().getBooleanExtra("activiateBox", false);
		}
		if (getIntent().hasExtra("CHECK_VMT")) {
			CHECK_VMT = getIntent().getStringExtra("CHECK_VMT");
		}
		scanner = new ImageScanner();
		// Sets ZBar's scan density for QR codes to 3 in both directions.
		scanner.setConfig(Symbol.QRCODE, Config.X_DENSITY, 3);
		scanner.setConfig(Symbol.QRCODE, Config.Y_DENSITY, 3);
		scanner.enableCache(true);
		if (fi == null) {
			fi = new FriendInformationInterface(QRScanActivity.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		GoloLog.d("yb", "do onResume");
		SurfaceView surfaceView = (SurfaceView) scan_layout
				.findViewById(R.id.preview_view);
		// Cleared so that initCamera builds a new handler, and so starts a new preview, after each
		// resume.
		handler = null;
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// The surface does not exist yet; surfaceCreated will call initCamera once it does.
			surfaceHolder.addCallback(this);
		}
		inactivityTimer.onResume();
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		// The handler is stopped before the camera driver closes, so the preview is halted and
		// queued decode or restart messages are dropped first.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		CameraManager.getInstance(QRScanActivity.this).closeDriver();
		// When no surface was ever delivered, the callback is still registered; removing it keeps
		// a late surfaceCreated from opening the camera while the activity is paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) this
					.findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
		// The scanner is nulled after being destroyed, so any decode message still queued sees
		// null and returns without scanning.
		scanner.destroy();
		scanner = null;
		mediaPlayer = null;
		fi.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The break key cancels the scan and finishes with RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BREAK) {
			setResult(RESULT_CANCELED);
			GoloActivityManager.create().finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A second open is skipped, for example when surfaceCreated fires after onResume has
		// already opened the camera.
		if (CameraManager.getInstance(QRScanActivity.this).isOpen()) {
			GoloLog.w("yb",
					"initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		boolean isOK = CameraManager.getInstance(QRScanActivity.this)
				.openDriver(surfaceHolder);
		if (isOK) {
			// Building the handler starts the preview and requests the first frame, so this starts
			// the scan loop.
			if (handler == null) {
				handler = new CaptrueHandler(QRScanActivity.this);
			}
		} else {
			GoloLog.w("yb", "Unexpected error initializing camera");
			Toast.makeText(QRScanActivity.this,
					getString(R.string.scan_camera_error), Toast.LENGTH_LONG)
					.show();
			GoloActivityManager.create().finishActivity();
		}
	}

	private void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	static class CaptrueHandler extends Handler {
		private final Context context;

		private enum State {
			PREVIEW, SUCCESS, DONE
		}

		private State state;

		CaptrueHandler(Context context) {
			this.context = context;
			// Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
			// move to PREVIEW.
			state = State.SUCCESS;
			try {
				// On failure the user sees a toast and the activity is finished, but
				// restartPreviewAndDecode below still runs.
				CameraManager.getInstance(context).startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
				Toast.makeText(context,
						context.getString(R.string.scan_camera_error),
						Toast.LENGTH_LONG).show();
				GoloActivityManager.create().finishActivity(
						(QRScanActivity) context);
			}
			restartPreviewAndDecode();
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case decode:
				Point mPoint = CameraManager.getInstance(context)
						.getCameraResolution();
				Rect mRect = CameraManager.getInstance(context)
						.getFramingRectInPreview();
				GoloLog.d("yb", "Decode begin... cameraResolution: " + mPoint);
				// If the camera reports no resolution or framing rectangle, the frame is dropped
				// and no further frame is requested.
				if (mPoint != null && mRect != null) {
					// Y800 is 8-bit greyscale, so the scanner reads one byte per pixel from the
					// start of the frame data.
					Image mBarcode = new Image(mPoint.x, mPoint.y, "Y800");
					mBarcode.setCrop(mRect.top, mRect.left, mRect.bottom,
							mRect.right);
					byte[] data = (byte[]) msg.obj;
					mBarcode.setData(data);
					if (((QRScanActivity) context).scanner == null) {
						GoloLog.w("yb", "Decode not Init");
						return;
					}
					int result = ((QRScanActivity) context).scanner
							.scanImage(mBarcode);
					GoloLog.d("yb", "scanner int result : " + result);
					// scanImage returns the number of symbols found; zero requests the next
					// preview frame, which keeps the loop going.
					if (result != 0) {
						SymbolSet syms = ((QRScanActivity) context).scanner
								.getResults();
						StringBuffer resultText = new StringBuffer();
						// The data of all symbols found are joined with no separator, so two codes
						// in one frame give one combined string.
						for (Symbol sym : syms) {
							resultText.append(sym.getData());
						}
						String lastResult = resultText.toString();
						GoloLog.d("yb", "scan to text: " + lastResult);
						// No new frame is requested here, so scanning stops; a later
						// restart_preview message can resume it because the state is SUCCESS.
						state = State.SUCCESS;
						((QRScanActivity) context).handleDecode(lastResult);
					} else {
						CameraManager.getInstance(context).requestPreviewFrame(
								this, decode);
					}
				}
				break;
			case restart_preview:
				restartPreviewAndDecode();
				break;
			default:
				break;
			}
		}

		public void quitSynchronously() {
			// DONE blocks restartPreviewAndDecode, and removing both message kinds drops any
			// pending frame or restart request.
			state = State.DONE;
			CameraManager.getInstance(context).stopPreview();
			removeMessages(restart_preview);
			removeMessages(decode);
		}

		private void restartPreviewAndDecode() {
			// Acting only from SUCCESS means repeated restart messages while a frame request is
			// outstanding do not issue a second request.
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				CameraManager.getInstance(context).requestPreviewFrame(this,
						decode);
				((QRScanActivity) context).drawViewfinder();
			}
		}

	}

	private void playBeepSoundAndVibrate() {
		// The beep plays only when playBeep is set and initBeepSound produced a player.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void initBeepSound() {
		// The player is built at most once per resume, and only when beeping is enabled.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed as soon as setDataSource has the data.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On an I/O error the player is released and nulled, so playBeepSoundAndVibrate
				// skips the beep.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handleDecode(final String result) {

		// An empty decode shows a failure toast and ends the activity without a beep.
		if (TextUtils.isEmpty(result)) {
			Toast.makeText(QRScanActivity.this,
					getString(R.string.toast_scan_failed), Toast.LENGTH_SHORT)
					.show();
			GoloActivityManager.create().finishActivity();
			return;
		}
		GoloLog.d("jsonmsg", result + "  ");
		playBeepSoundAndVibrate();

		try {
			// Text that parses as a long, such as "123456", stays in this branch; anything else,
			// such as "golo..." or a web address, throws and goes to the catch block.
			Long.parseLong(result);
			// In scan mode the raw number goes back to the caller with RESULT_OK, and no lookup is
			// made.
			if (isScan) {
				Intent intent = new Intent();
				intent.putExtra("SCAN_RESULT", result);
				setResult(RESULT_OK, intent);
				GoloActivityManager.create().finishActivity();
				return;
			}
			// Without CHECK_VMT the number opens a single chat with that user; with it, the number
			// goes to the verification dialog.
			if (CHECK_VMT == null) {
				fi.getFriendInfo(result, new HttpResponseEntityCallBack<FriendInfo>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, FriendInfo friend) {
						// The reply counts only when it has both a user id and a role; otherwise a
						// failure toast is shown.
						if (friend == null
								|| StringUtils.isEmpty(friend.getUser_id())
								|| StringUtils.isEmpty(friend.getRole())) {
							Toast.makeText(context, getString(R.string.toast_scan_failed), Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(context, MessageActivity.class);
							intent.putExtra("Roles", friend.getRole());
							// The chat title is the memo name, or the nick name when the memo name
							// is empty.
							ChatRoom chatRoom = new ChatRoom(friend.getUser_id(),
									StringUtils.isEmpty(friend.getMemoname()) ? friend.getNick_name() : friend.getMemoname(),
									MessageParameters.Type.single);
							intent.putExtra("ChatRoom", chatRoom);
							showActivity(context, intent);
						}
						// The activity finishes after either outcome of the callback.
						GoloActivityManager.create().finishActivity();
					}
				});
			} else {
				fi.getFriendInfo(result, new HttpResponseEntityCallBack<FriendInfo>() {

					@Override
					public void onResponse(int stateCode, int cmdCode, int code,
							String msg, FriendInfo friend) {
						if (friend == null
								|| StringUtils.isEmpty(friend.getUser_id())
								|| StringUtils.isEmpty(friend.getRole())) {
							Toast.makeText(context, getString(R.string.toast_scan_failed), Toast.LENGTH_SHORT).show();
						} else {
							showVmtCheckDialog(friend);
						}
						GoloActivityManager.create().finishActivity();
					}
				});
			}
		} catch (Exception e) {
			// Text starting with "golo" is handled locally and never sent to the server.
			if (result.startsWith("golo")) {
				// 序列号密码的情况
				CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                    // A current vehicle is required; without one a toast is shown and nothing is
                    // returned or opened.
                    if (car == null) {
                        Toast.makeText(QRScanActivity.this, getString(R.string.vehicle_user_no_car), Toast.LENGTH_SHORT).show();
                    } else {
                        if (isActiviateBox) {
                            Intent intent = new Intent();
                            intent.putExtra("serialNoPsw", result);
                            setResult(RESULT_OK, intent);
                        } else {
                            Intent intent = new Intent(context, ConnectorActivateActivity.class);
                            intent.putExtra("serialNoPsw", result);
                            showActivity(context, intent);
                        }
                    }
				GoloActivityManager.create().finishActivity();
				return;
			}
			// Any other text goes to a server lookup, and the reply's ring field decides whether a
			// group chat or a single chat opens.
			fi.getReturnQRCode(result, new HttpResponseEntityCallBack<JSONObject>() {

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, JSONObject jsonObject) {
					// A zero code with a body means the server recognised the code; otherwise the
					// text is parsed as a URI and opened with ACTION_VIEW, such as a web address
					// in a browser.
					if (code == 0 && jsonObject != null) {
						// A missing or null ring gives a failure toast; ring values other than
						// those below do nothing before the activity finishes.
						if (jsonObject.has("ring") && !jsonObject.isNull("ring")) {
							try {
								String ring = jsonObject.getString("ring");
								// 26是群的ring,25是个人名片的ring,其他不处理
								if (ring.equals("26")) {
									String group_id = jsonObject.getString("group_id");
									String group_name = jsonObject.getString("group_name");
									Intent intent = new Intent(context, MessageActivity.class);
									intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
									ChatRoom chatRoom = new ChatRoom(group_id, group_name,
											MessageParameters.Type.group);
									intent.putExtra("ChatRoom", chatRoom);
									showActivity(context, intent);
								} else if (ring.equals("25")) {
									String role = jsonObject.getString("roles");
									String user_id = jsonObject.getString("user_id");
									String nick_name = jsonObject.getString("nick_name");
									Intent intent = new Intent(context, MessageActivity.class);
									intent.putExtra("Roles", role);
									ChatRoom chatRoom = new ChatRoom(user_id, nick_name,
											MessageParameters.Type.single);
									intent.putExtra("ChatRoom", chatRoom);
									showActivity(context, intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(QRScanActivity.this,
										getString(R.string.toast_scan_failed), Toast.LENGTH_SHORT).show();
								// A malformed field gives a failure toast and finishes the
								// activity here, then returns so the finish call below is skipped.
								GoloActivityManager.create().finishActivity(); 
								return;
							}
						} else {
							Toast.makeText(QRScanActivity.this, getString(R.string.toast_scan_failed), Toast.LENGTH_SHORT).show();
						}
					} else {
						Uri uri = Uri.parse(result);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						showActivity(context, it);
					}
					
					GoloActivityManager.create().finishActivity();
				}
			});
		}
	}

	/**
	 * Taken from the CHECK_VMT intent extra; when it is non-null, numeric results show the
	 * verification dialog instead of opening a chat.
	 */
	private String CHECK_VMT;
	/**
	 * Built on the first call and reused afterwards.
	 */
	private VmtCheckDialog notifyDialog;

	public void showVmtCheckDialog(FriendInfo friend) {
		if (notifyDialog == null) {
			// Built with the application context and a system alert window type, so it does not
			// depend on this activity's window; the caller finishes the activity right after
			// showing it.
			notifyDialog = new VmtCheckDialog(GoloApplication.context);
			notifyDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			// The labels are filled only when the dialog is first built; later calls show the text
			// from that first friend.
			notifyDialog.getVmt_name().setText(getString(R.string.vmt_name)+(StringUtils.isEmpty(friend.getMemoname()) ? friend
					.getNick_name() : friend.getMemoname()));
			notifyDialog.getVmt_phone().setText(
					getString(R.string.vmt_phone)
							+ (StringUtils.isEmpty(friend.getMobile()) ? "-"
									: friend.getMobile()));
			// The ID card line always shows "-".
			notifyDialog.getVmt_idcard().setText(
					getString(R.string.vmt_idcard) + "-");

			GoloApplication.getFinalBitmap().display(
					notifyDialog.getVmt_head(),
					UserFaceUtils.getFaceThumbnailUrl(friend.getUser_id(),
							friend.getFace_ver(), friend.getReg_zone()),
					GoloApplication.getHeadBitmapDisplayConfig());

			notifyDialog.getVmt_confirm().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					// Reads the id and tech_id used for the check from a "bundle" extra on the
					// intent that started this activity.
					Bundle bundle = intent.getBundleExtra("bundle");
					ChatInterface ci = new ChatInterface(context);
					GoloProgressDialog.showProgressDialog(context,
							com.renvenix.golo3.map.R.string.string_loading);
					ci.getCheckVmt(bundle.getString("id"),
							bundle.getString("tech_id"),
							new HttpResponseEntityCallBack<List<String>>() {

								@Override
								public void onResponse(int stateCode,
										int cmdCode, int code, String msg,
										List<String> body) {
									// A state code of 4 is reported as a successful check, and any
									// other value as a failure.
									if (stateCode == 4) {
										Toast.makeText(context,
												R.string.vmt_check_success,
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context,
												R.string.vmt_check_fail,
												Toast.LENGTH_SHORT).show();
									}
									// The progress dialog and the verification dialog both close
									// whatever the result.
									GoloProgressDialog
											.dismissProgressDialog(context);
									notifyDialog.dismiss();
								}
							});
				}
			});

			notifyDialog.getCancel().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							notifyDialog.dismiss();
						}
					});
		} else if (notifyDialog.isShowing()) {
			return;
		}
		notifyDialog.show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged; initCamera then throws IllegalStateException.
		if (holder == null) {
			GoloLog.e("yb",
					"*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Only the first surface creation opens the camera; later callbacks while the flag is set
		// do nothing.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		GoloLog.d("yb", "do surfaceChanged()");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume registers the callback and waits for a new surface.
		hasSurface = false;
	}
}
