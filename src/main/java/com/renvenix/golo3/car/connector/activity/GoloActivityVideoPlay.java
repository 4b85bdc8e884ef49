/*
 * Downloads one video to a fixed local file and plays it from that file. A play click plays the
 * cached file if it exists; otherwise it asks the server for the video URL, warns on a non-Wi-Fi
 * connection, and downloads with a circular progress indicator, after which the user clicks play
 * again. Playback draws a MediaPlayer onto a SurfaceView, moves a seek bar from a Timer through a
 * main-thread Handler, and holds a screen wake lock while a player exists. The full-screen button
 * and the back key switch between a 200 dp portrait box and a landscape layout scaled to the
 * video's aspect ratio. Flags such as isPause, isDownloading, isLand, isLocked and isChanging are
 * shared by click handlers, lifecycle callbacks and player and download callbacks.
 */
package com.renvenix.golo3.car.connector.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.RoundPro;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * golo3.0动态视频播放
 */
public class GoloActivityVideoPlay extends BaseActivity implements
		OnVideoSizeChangedListener,OnSeekBarChangeListener {

	/**
	 * isplaying is written only by setPlayBtnVisible; isLoaded is only ever cleared, in stop.
	 */
	private volatile boolean isplaying = false, isLoaded = false;
	private SurfaceView sv_take_video;
	private MediaPlayer mediaPlayer;
	private static final String TAG = "GoloActivityVideoPlay";
	private SurfaceHolder holder;
	private Button playBtn, fullScreenBtn;
	/**
	 * Height of the portrait video box, 200 dp in pixels, reapplied by onConfigurationChanged on
	 * each return to portrait.
	 */
	private int initH = WindowUtils.dip2px(200);
	/**
	 * isLand records whether setFullScreenAndLandscape last entered full-screen landscape. isPause
	 * is set only by a pause from a tap on the video and blocks the automatic restart in onResume.
	 * isDownloading makes back and the title's left click ask before leaving.
	 */
	private volatile boolean isLand = false, isPause = false, isDownloading = false;
	/**
	 * One fixed file. Whether it exists decides if a play click plays or downloads, and
	 * resetVideoView deletes it so the next click downloads again.
	 */
	private static final String save_path = DiagnoseUtils.CONFIG_FILE_ROOT_DIR + "video" + File.separator + "golo_install";
	private RoundPro mRoundProgressBar4;// 圆形加载进度
	private ImageView videoThumb;
	/**
	 * Last reported download percentage, 0 to 100. onDestroy and decideFinish treat values below
	 * 80 as an unfinished download.
	 */
	private int process = 0;
	private HttpHandler<File> httpHandler;
	private PowerManager powerManager = null;
	private WakeLock wakeLock = null;
	private static final String POWER_TAG = "golo_video_lock_screen";
	private volatile boolean isLocked = false;
	/**
	 * These start as the screen size and are refreshed with the real display size in
	 * onConfigurationChanged.
	 */
	private int mSurfaceViewHeight = WindowUtils.getScreenWidthAndHeight()[1];
	private int mSurfaceViewWidth = WindowUtils.getScreenWidthAndHeight()[0];
	/**
	 * The 1×1 start keeps the landscape scaling from dividing by zero before onVideoSizeChanged
	 * reports real sizes. With 1×1, the computed height equals the surface width.
	 */
	private int mVideoWidth = 1, mVideoHeight = 1;
	
	
	private SeekBar seekBar;
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.install_golo_video, R.layout.golo_activity_video_play);
		initUI();
	}

	/**
	 * Description:加载布局文件
	 */
	private void initUI() {
		sv_take_video = (SurfaceView) findViewById(R.id.play_surface_view);
		holder = sv_take_video.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Surface events go to callback, which attaches the player to a new surface or stops it
		// when the surface goes away.
		holder.addCallback(callback);
		playBtn = (Button) findViewById(R.id.bt_play_video);
		playBtn.setOnClickListener(this);
		fullScreenBtn = (Button) findViewById(R.id.full_screen_btn);
		fullScreenBtn.setOnClickListener(this);
		// Kept hidden until play() shows it, so full screen can't be entered before playback has
		// been set up.
		fullScreenBtn.setVisibility(View.GONE);
		sv_take_video.setOnClickListener(this);
		mRoundProgressBar4 = (RoundPro) findViewById(R.id.roundProgressBar4);
		videoThumb = (ImageView) findViewById(R.id.video_thumb);
		
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
	}

	private void loadPlayUrl() {
		GoloProgressDialog.showProgressDialog(context,
				com.renvenix.golo3.map.R.string.string_loading);
		ConnectorManagerInterface connector = new ConnectorManagerInterface(context);
		connector.goloActivityVideo(new HttpResponseEntityCallBack<String>() {

			@Override
			public void onResponse(int stateCode, int cmdCode,int code, String msg, String s) {
				GoloProgressDialog.dismissProgressDialog(context);
				// Only stateCode 4 counts as success. Any other value closes the activity and
				// shows a toast.
				if (stateCode == 4) {
					playUrl = s;
					if(!StringUtils.isEmpty(playUrl)){
						if(Utils.isNetworkAccessiable(context)){
							// On a connection that isn't Wi-Fi, the download waits for the user to
							// confirm. Cancel closes the activity instead.
							if(!Utils.isWifi(context)){
								final NormalDialog dialog = new NormalDialog(context,getString(R.string.diag_alert_title_info),
										getString(R.string.video_net_tips),getString(R.string.btn_cancel),getString(com.renvenix.golo3.business.R.string.confirm));
								dialog.setCancelable(false);
								dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
									
									@Override
									public void rightClick() {
										if (dialog != null) {
											dialog.dismiss();
										}
										downloadFile(playUrl, save_path);
									}
									
									@Override
									public void leftClick() {
										if (dialog != null) {
											dialog.dismiss();
										}
										GoloActivityManager.create().finishActivity(context);
									}
								});
							}
							else{
								downloadFile(playUrl, save_path);
							}
						}
						else{
							Toast.makeText(context, R.string.crash_cali_connect_tips,Toast.LENGTH_SHORT).show();
							GoloActivityManager.create().finishActivity(context);
						}
					}else{
						// An empty URL only shows a toast and leaves the activity open, unlike the
						// other failure branches.
						Toast.makeText(context, R.string.get_video_url_failed,Toast.LENGTH_SHORT).show();
					}
				} else {
					GoloActivityManager.create().finishActivity(context);
					Toast.makeText(context, R.string.get_video_url_failed,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Clicks rejected by Utils.isTooWorryClick are dropped before any branch runs.
		if (Utils.isTooWorryClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.bt_play_video:
			// If the cached file exists, a paused player is resumed where it stopped. Otherwise
			// play() builds a new player from the file, which restarts from the beginning. Without
			// the file, a URL fetch and a download start instead.
			File file = new File(save_path);
			if (file.exists()) {
				if (mediaPlayer != null  && isPause) {
					playBtn.setVisibility(View.GONE);
					isPause = false;
					mediaPlayer.start();
				} else {
					play();
				}
			} else {
				loadPlayUrl();
			}
			break;
		case R.id.play_surface_view:
			// A tap on the video toggles playback. A paused player resumes. A playing one pauses,
			// shows the play button and sets isPause so onResume won't restart it.
			if (mediaPlayer != null && isPause) {
				playBtn.setVisibility(View.GONE);
				isPause = false;
				mediaPlayer.start();
			} else {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					playBtn.setVisibility(View.VISIBLE);
					isPause = true;
					mediaPlayer.pause();
					playBtn.setBackgroundResource(R.drawable.golo_activity_play);
				}
			}
			break;
		case R.id.full_screen_btn:
			setFullScreenAndLandscape();
			break;

		default:
			break;
		}
	}

	/**
	 * The argument means playback has stopped, so true shows the button. isplaying is set to the
	 * opposite of the argument.
	 */
	private void setPlayBtnVisible(boolean isPlaying) {
		if (isPlaying) {
			playBtn.setVisibility(View.VISIBLE);
			isplaying = false;
			playBtn.setBackgroundResource(R.drawable.golo_activity_play);
		} else {
			playBtn.setVisibility(View.GONE);
			isplaying = true;
		}
	}

	/**
	 * Description:禁止锁屏
	 */
	private void forbidLockScreen() {
		// The isLocked guard stops a second wake lock from being taken when both onPrepared and
		// onResume call here. The PowerManager is fetched once from the application context.
		if (!isLocked) {
			if (powerManager == null) {
				powerManager = (PowerManager) ApplicationConfig.context
						.getSystemService(Context.POWER_SERVICE);
			}
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP,
					POWER_TAG);
			wakeLock.acquire();
			isLocked = true;
		}

	}

	/**
	 * Description:释放屏幕锁定
	 */
	private void releaseScreenLock() {
		// The release needs a held lock and the flag, so repeated calls from stop and onPause do
		// nothing after the first.
		if (wakeLock != null && wakeLock.isHeld() && isLocked) {
			wakeLock.release();
			isLocked = false;
		}
	}

	// 设置全屏和横屏
	private void setFullScreenAndLandscape() {
		// Leaving landscape requests portrait and clears the full-screen and no-limits flags.
		// Entering it sets full screen and locks landscape. The video layout itself is resized in
		// onConfigurationChanged when the orientation actually switches.
		if (isLand) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			WindowManager.LayoutParams attrs = getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attrs);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			isLand = false;
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 判断是不是想看横屏,然后锁定为横屏
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			isLand = true;
		}

	}

	/** 在横竖屏切换时会调的方法 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The real display size after rotation is what the landscape scaling below uses.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mSurfaceViewWidth = dm.widthPixels;
		mSurfaceViewHeight = dm.heightPixels;

		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT: // 竖向
			// Portrait shows the title bar, restores the 200 dp box with 10 dp margins on every
			// side, centers the play button and shows the full-screen button again.
			setTitleVisiable(true);
			fullScreenBtn.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, initH);
			videoLp.setMargins(WindowUtils.dip2px(10), WindowUtils.dip2px(10), WindowUtils.dip2px(10), WindowUtils.dip2px(10));
			sv_take_video.setLayoutParams(videoLp);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playBtn.getLayoutParams();
			params.gravity = Gravity.CENTER;
			playBtn.setLayoutParams(params);
			break;
		case Configuration.ORIENTATION_LANDSCAPE: // 横向
			setTitleVisiable(false);
			fullScreenBtn.setVisibility(View.GONE);
			// 缩放
			int h = (mSurfaceViewWidth * mVideoHeight) / mVideoWidth;
			int margin = (mSurfaceViewHeight - h) / 2;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, margin, 0, margin);
			sv_take_video.setLayoutParams(lp);
			break;
		default:
			break;
		}
	}

	/**
	 * surfaceCreated attaches a player that survived to the new surface. surfaceDestroyed stops
	 * and releases the player only if it is playing, so a paused player is kept.
	 */
	private Callback callback = new Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				GoloActivityVideoPlay.this.holder = holder;
				stop();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
	};
	
	/**
	 * The Handler is created with the activity on the main thread, so the timer thread's messages
	 * update the seek bar on the UI thread. Code 100 is the only message handled. It moves the bar
	 * to the current position in milliseconds, not below 0.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
					if(mediaPlayer != null && mediaPlayer.isPlaying()){
						int curr = mediaPlayer.getCurrentPosition();
						seekBar.setProgress(curr > 0 ? curr : 0);
					}
				break;
			}
		};
	};

	private boolean ifplay = false;

	/**
	 * Any earlier player is released first, and the UI switches from thumbnail and download
	 * progress to the seek bar and full-screen button. The new player prepares asynchronously, and
	 * playback starts in onPrepared.
	 */
	private void play() {
		if(mediaPlayer != null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playBtn.setVisibility(View.GONE);
		videoThumb.setVisibility(View.GONE);
		if(seekBar.getVisibility() == View.GONE){
			
		}
		seekBar.setVisibility(View.VISIBLE);
		if(mRoundProgressBar4.getVisibility() == View.VISIBLE){
			mRoundProgressBar4.setVisibility(View.GONE);
		}
		if(fullScreenBtn.getVisibility() == View.GONE){
			fullScreenBtn.setVisibility(View.VISIBLE);
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setDataSource(save_path);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// The seek bar's maximum is the duration in milliseconds, so a progress value
					// maps straight to a seekTo position. The timer posts a tick every 10 ms
					// unless the user is dragging the bar.
					mediaPlayer.start();
					forbidLockScreen();
					seekBar.setMax(mediaPlayer.getDuration());
					mTimer = new Timer();
					mTimerTask = new TimerTask() {
						@Override
						public void run() {
							if(!isChanging){
								handler.obtainMessage(100).sendToTarget();
							}
						}
					};
					mTimer.schedule(mTimerTask, 0, 10);
				}
			});
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					// stop releases the player and the wake lock and shows the play button. With
					// mediaPlayer now null, the next click goes through play() again.
					stop();
					seekBar.setProgress(0);
				}
			});
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// An error resets the UI and, through resetVideoView, deletes the cached file
					// so the next click downloads it again. Returning false tells MediaPlayer the
					// error was not handled, which also triggers the completion listener.
					setPlayBtnVisible(true);
					seekBar.setProgress(0);
					Toast.makeText(context, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
					resetVideoView();
					return false;
				}
			});
			setPlayBtnVisible(false);
		} catch (Exception e) {
			Toast.makeText(context, getString(R.string.play_error), Toast.LENGTH_SHORT).show();
			setPlayBtnVisible(true);
			resetVideoView();
			e.printStackTrace();
		}
	}
	
	/**
	 * Everything here depends on the delete succeeding. If the file is absent or can't be deleted,
	 * nothing changes and stop is not called.
	 */
	private void resetVideoView(){
		File file = new File(save_path);
		if(file.delete()){
			stop();
			mRoundProgressBar4.setProgress(0);
			videoThumb.setVisibility(View.VISIBLE);
			fullScreenBtn.setVisibility(View.GONE);
			seekBar.setVisibility(View.GONE);
			playBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A size of zero is ignored, so the previous dimensions, at first 1×1, stay in use and the
		// divisor is never zero.
		if (width == 0 || height == 0) {
			return;
		}
		this.mVideoHeight = height;
		this.mVideoWidth = width;
	}

	private void stop() {
		// The timer is cancelled before the player is released, so no more ticks are scheduled.
		// The wake lock is released even when no player exists.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isLoaded = false;
			setPlayBtnVisible(true);
			
		}
		releaseScreenLock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			isLocked = false;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// The download is cancelled only while under 80% has been reported. At or above that, the
		// handler is not cancelled.
		if (httpHandler != null && process < 80) {
			httpHandler.cancel(true);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	@Override
	protected void leftClick() {
		// During a download, the title bar's left click goes to the same confirmation as the back
		// key.
		if (isDownloading) {
			decideFinish();
		} else {
			super.leftClick();
		}
	}

	private void decideFinish() {
		if(isDownloading){
			final NormalDialog dialog = new NormalDialog(context,getString(R.string.diag_alert_title_info),
					getString(R.string.downloading_cancel_tips),getString(R.string.btn_cancel),getString(com.renvenix.golo3.business.R.string.confirm));
			dialog.setCancelable(false);
			dialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
				
				@Override
				public void rightClick() {
					dialog.dismiss();
					// Confirming deletes the file only below 80%. A file at or above that stays at
					// save_path, and its existence makes the next play click try to play it.
					if (process < 80) {
						File file = new File(save_path);
						file.delete();
					}
					GoloActivityManager.create().finishActivity();
				}
				
				@Override
				public void leftClick() {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isDownloading) {
				decideFinish();
			} else {
				// In landscape, back returns to portrait instead of leaving. flag stays false for
				// the branches handled here.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setFullScreenAndLandscape();
				} else {
					flag = super.onKeyDown(keyCode, event);
				}
			}
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	private void downloadFile(String playUrl, String save_path) {
		playBtn.setVisibility(View.GONE);
		mRoundProgressBar4.setVisibility(View.VISIBLE);
		httpHandler = HttpMsgCenter.builder(ApplicationConfig.context).getHttpUtils()
				.download(playUrl, save_path, new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// For example, 3,000,000 of 12,000,000 bytes gives 0.25*100 = 25. The
						// float cast keeps the division from truncating to 0.
						process = (int) ((current / (float) total) * 100);
						mRoundProgressBar4.setProgress(process);
						// isDownloading turns on with the first progress callback and off when the
						// download ends.
						isDownloading = true;
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, getString(R.string.download_failed),
								Toast.LENGTH_SHORT).show();
						isDownloading = false;
						mRoundProgressBar4.setVisibility(View.GONE);
						playBtn.setVisibility(View.VISIBLE);
						// The play button is shown first, then resetVideoView deletes any partial
						// file and resets the view.
						resetVideoView();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Toast.makeText(context, getString(R.string.file_download_complete),
								Toast.LENGTH_SHORT).show();
						isDownloading = false;
						mRoundProgressBar4.setVisibility(View.GONE);
						// Success does not start playback. The next play click finds the file and
						// calls play().
						playBtn.setVisibility(View.VISIBLE);
					}
					@Override
					public void onCancelled() {
						super.onCancelled();
						isDownloading = false;
						// Cancelling, as onDestroy does below 80%, deletes the partial file
						// through resetVideoView.
						resetVideoView();
					}
				});
	}
	
	private String playUrl;
	@Override
	protected void onPause() {
		// Playback pauses when the screen leaves the foreground and restarts on return unless the
		// user paused it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		releaseScreenLock();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The wake lock is taken again whenever a player exists, even a paused one, because it was
		// released in onPause.
		if (mediaPlayer != null && !mediaPlayer.isPlaying() && !isPause) {
			mediaPlayer.start();
		}
		if (mediaPlayer != null) {
			forbidLockScreen();
		}
		super.onResume();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// While the user drags the bar, isChanging stops the timer task from posting position
		// updates that would move the thumb.
		isChanging = true;
	}
	
	/**
	 * Shared by the seek bar callbacks and the timer task in onPrepared.
	 */
	private boolean isChanging = false;

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(mediaPlayer != null){
			// The progress is in milliseconds because the bar's maximum was set to the duration,
			// so it passes straight to seekTo.
			mediaPlayer.seekTo(seekBar.getProgress());
		}
		isChanging = false;
	}
}
