/*
 * Turns a button's touch stream into a voice recording of at most 60 seconds. The result goes to a
 * listener as a file path and a whole-second length. The owner forwards touch events to
 * recordVoice. A press shows a microphone dialog, vibrates, starts the RecorderHelper and
 * schedules a 300 ms level-meter tick and a 60 s cap. Releasing stops the recording and measures
 * the file with MediaPlayer, while dragging far upward throws the recording away. The flags
 * isRecording and isRecordTooLong are shared by the touch path, the meter tick and the cap
 * runnable, so whichever of release, drag-cancel or cap ends the recording first, the other two
 * see it as finished.
 */
package com.renvenix.golo3.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.task.RecorderHelper;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Utils;

import java.io.File;
import java.text.DecimalFormat;

@SuppressLint("NewApi")
public class ShareRecordButton extends Button {
	/**
	 * Pattern with no grouping and no fraction digits, so a whole number of seconds prints as
	 * plain digits, e.g. 7 gives "7" and 60 gives "60".
	 */
	public static final String Record_Time_Format = "##";

	public ShareRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShareRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareRecordButton(Context context) {
		super(context);
	}
	/**
	 * Last touch Y relative to the view's top; it is negative when the finger is above the button.
	 */
	private int y = 0;
	/**
	 * Baseline for the drag-cancel test; nothing in this class changes it from 0.
	 */
	private int startY = 0;
	/**
	 * Set when a drag-cancel or the 60 s cap has already stopped the recorder, so the following UP
	 * or CANCEL skips its own stop and only clears the flag.
	 */
	private boolean isRecordTooLong = false;
	/**
	 * True from the press until the recording ends; it gates the meter tick and the drag-cancel
	 * check.
	 */
	private boolean isRecording = false;
	public interface OnFinishedShareRecordListener {
		public void onFinishedRecord(String audioPath, String time);
	}

	/**
	 * May be null. Release and the cap call it, but a drag-cancel, a release shorter than one
	 * second and a failed stop never do.
	 */
	private OnFinishedShareRecordListener finishedListener;

	public void setOnFinishedShareRecordListener(OnFinishedShareRecordListener listener) {
		finishedListener = listener;
	}

	private View lrView = null;
	private ImageView mikeView;
	private Dialog recordDialog;
	private RecorderHelper mRecorder = new RecorderHelper();
	private Handler handler;
	/**
	 * Dim-screen wake lock created with each dialog and held while the recorder reports state 1.
	 */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Builds a fresh dialog, mike view and wake lock whenever none exists. Hiding sets
	 * recordDialog to null, so each press builds them again and registers the recorder's state
	 * listener again. Hiding does nothing if the dialog is not showing.
	 */
	protected void showDynamicRecordDialog(boolean show) {
		if (show) {
			if (recordDialog == null) {
				recordDialog = new Dialog(getContext(), R.style.shareVoiceDialog);
				lrView = LayoutInflater.from(getContext()).inflate(R.layout.share_new_dialog_record, null);
				mikeView = (ImageView) lrView.findViewById(R.id.dialog_record_mike);
				mWakeLock = ((PowerManager) getContext().getSystemService(Context.POWER_SERVICE))
						.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");
				mRecorder.setOnStateChangedListener(new RecorderHelper.OnStateChangedListener() {
					@Override
					public void onStateChanged(int state) {
						// 1: 正在录音
						if (state == 1) {
							mWakeLock.acquire();
	
						} else {
							// Other states release the lock only if it is held, since releasing an
							// unheld wake lock throws.
							if (mWakeLock.isHeld())
								mWakeLock.release();
						}
					}
	
					@Override
					public void onError(int error) {
	
					}
				});
				recordDialog.setContentView(lrView);
			}
			recordDialog.show();	
			isRecording = true;
		} else {
			if (recordDialog != null && recordDialog.isShowing()) {
				recordDialog.dismiss();
				isRecording = false;
				recordDialog = null;
			}
		}
	}

	private long startTime;
	private long endTime;
	private boolean capDelayed = false;
	/**
	 * Amplitude treated as 0 dB; levels at or below it show the lowest icon.
	 */
	private int BASE = 600;
	private int SPACE = 300;// 间隔取样时间

	/**
	 * Expects every event of one gesture in order; the context must be an Activity because of the
	 * vibrate cast.
	 */
	public void recordVoice(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				// The handler must exist before updateMicStatus runs below, because the meter tick
				// posts itself again on it.
				handler = new MyHandler();
				showDynamicRecordDialog(true);
				Utils.Vibrate((Activity) getContext(), 300);
				mRecorder.startRecording(getContext());
	
				startTime = System.currentTimeMillis();
				capDelayed = false;
				// Arms the 60 s cap; release and drag-cancel both remove it before stopping the
				// recorder.
				postDelayed(mLongPressRunnable, 60000);
				updateMicStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cancel the cap first so it cannot fire on a recording this branch is ending.
			removeCallbacks(mLongPressRunnable);
			if(!isRecordTooLong) {
			try {
				showDynamicRecordDialog(false);
				isRecording = false;
				File recordFile = mRecorder.stopRecording();
				MediaPlayer replayer = new MediaPlayer();
				try {
				if(recordFile.exists()){
					replayer.setDataSource(recordFile.getAbsolutePath());
					replayer.prepare();
					GoloLog.ii("hsy", "MotionEvent.ACTION_UP ShareRecordButton >>>>>>>> mediaplayer.getDuration = "+replayer.getDuration()+"\n");
					// Length comes from the file, truncated to whole seconds: 4700 ms gives 4, and
					// 800 ms gives 0, which is rejected below.
					int	time =replayer.getDuration() / 1000;
					GoloLog.ii("hsy", "MotionEvent.ACTION_UP >>>>>>> ShareRecordButton time = "+time+"\n");
					// Clamped so a file slightly past the cap still reports 60.
					if(time > 60){
						time =60;
					}
					GoloLog.ii("hsy", "MotionEvent.ACTION_UP >>>>>>> ShareRecordButton time.60 = "+time+"\n");
					if(time <1){
						Toast.makeText(getContext(), getResources().getString(R.string.recordvoice_time_lower1), Toast.LENGTH_SHORT).show();
						recordFile.delete();
					} else { 
						DecimalFormat df = new DecimalFormat(Record_Time_Format);  
						String length = df.format(time);
						GoloLog.ii("hsy", " MotionEvent.ACTION_UP >>>>>>>> ShareRecordButton.length = "+length+"\n");
						if (finishedListener != null && length != null) {
							finishedListener.onFinishedRecord(recordFile.getAbsolutePath(), length);
						}
					}
				}else{
					Toast.makeText(getContext(), getResources().getString(R.string.recordvoice_time_lower1), Toast.LENGTH_SHORT).show();
				}
				} finally {
					// Released in finally so the player is freed even when prepare throws.
					replayer.release();
				}
				
			} catch (Exception e) {
				// A failure while stopping or measuring is only printed, and the listener is not
				// called.
				e.printStackTrace();
			}
			}
			// Cleared on every release so the next press starts fresh, whichever path ended this
			// one.
			isRecordTooLong = false;
			break;
		case MotionEvent.ACTION_MOVE:
			y = (int) event.getY();
			// With startY at 0 this fires once the finger is more than 300 px above the view's
			// top, e.g. getY = -320 gives 320 > 300.
			if (isRecording && -y - startY > 300) {
				isRecordTooLong = true;
	    		showDynamicRecordDialog(false);
				isRecording = false;
	    		removeCallbacks(mLongPressRunnable);
				// The discarded file is deleted and the listener hears nothing.
				File file = mRecorder.stopRecording();
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		default:
			break;
		}
	}

	private Runnable mUpdateMicStatusTimer = new Runnable() {
		@Override
		public void run() {
			updateMicStatus();
		}
	};

	private void updateMicStatus() {
		if (isRecording && mikeView != null) {
			// Example: amplitude 6000 gives ratio 10, 20 dB, index 5 and icon volume_6. Ratios of
			// 1 or less stay at 0 dB and show icon volume_0.
			double ratio = (double) (mRecorder.getMaxAmplitude() / BASE);
			double db = 0;// 分贝
			if (ratio > 1) {
				db = 20 * Math.log10(ratio);
			}
			// The cast applies to db before the division, so each 4 dB band moves one icon;
			// indexes 8 and 9 share volume_9 and any higher index shows volume_5.
			int index=(int) db/4;
			switch(index){
				case 0:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_0);
					break;
				case 1:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_2);
					break;
				case 2:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_3);
					break;
				case 3:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_4);
					break;
				case 4:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_5);
					break;
				case 5:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_6);
					break;
				case 6:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_7);
					break;
				case 7:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_8);
					break;
				case 8:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_9);
					break;
				case 9:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_9);
					break;
				default:
					mikeView.setImageResource(R.drawable.audio_recorder_volume_5);
					break;
			}
			
			// Schedules the next tick every SPACE ms; the chain stops at the first tick after
			// isRecording turns false.
			handler.postDelayed(mUpdateMicStatusTimer, SPACE);
		}
	}

	/**
	 * Scheduling target for the meter tick; its messages go on to GoloHandler's handling.
	 */
	class MyHandler extends GoloHandler {
		@Override
		public void handleMessage(Message msg) {
			int no = msg.what;
			super.handleMessage(msg);
		}
	}

	/**
	 * Runs 60 s after DOWN. If the file holds less than 60 s of audio, it waits the difference
	 * once first, e.g. 58500 ms -> 1500 ms. The wait reposts this runnable on the view's queue.
	 */
	private Runnable mLongPressRunnable = new Runnable() {

		@Override
		public void run() {
			try{
				// Measures the file in progress; a missing file or any exception skips the
				// extension and stops the recording at once.
				File recordFile =mRecorder.sampleFile();
				MediaPlayer replayer=new MediaPlayer(); 
				try {
				if(recordFile.exists()){
					replayer.setDataSource(recordFile.getAbsolutePath());
					replayer.prepare();
					int time =60*1000;
					int delayTime = 0;
					int tmpTime = replayer.getDuration();
					GoloLog.ii("hsy", "长按超过60的时候 >>>>>>>> mediaplayer.getDuration = "+tmpTime+"\n");					
					if(tmpTime<time){
						delayTime = time - tmpTime;
					}
					GoloLog.ii("hsy", "长按超过60的时候 >>>>>>>> diffTime = "+delayTime+"\n");
					// capDelayed allows a single extension, so the second run always goes on to
					// stop, however short the file still is.
					if (delayTime > 0 && !capDelayed) {
						capDelayed = true;
						postDelayed(this, delayTime);
						return;
					}
				}
				} finally {
					replayer.release();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
	 		// Marks the recording as ended so the later UP does not stop the recorder a second
	 		// time.
	 		isRecordTooLong = true;
	 		Toast.makeText(getContext(), getContext().getString(R.string.recording_time_toolong), Toast.LENGTH_SHORT).show();
	    			try {
	    				showDynamicRecordDialog(false);
	    				isRecording = false;
						File file = mRecorder.stopRecording();

						endTime = System.currentTimeMillis();
						GoloLog.ii("hsy", " ShareRecordButton.endTime = "+endTime+"\n");
						// Unlike the release path, the length here is wall-clock time since the
						// press: 61500 ms gives 61, which is clamped to 60.
						int time = (int) (endTime - startTime) /1000;
						GoloLog.ii("hsy", " ShareRecordButton.time = "+time+"\n");
						if(time >60){
							time =60;
						}
						GoloLog.ii("hsy", " ShareRecordButton.time.60 = "+time+"\n");
						DecimalFormat df = new DecimalFormat(Record_Time_Format);  
						String length = df.format(time);
						GoloLog.ii("hsy", " ShareRecordButton.length = "+length+"\n");
						// No one-second minimum applies on this path; the file goes to the
						// listener whatever its length.
						if (finishedListener != null && length != null) {
							finishedListener.onFinishedRecord(file.getAbsolutePath(), length);
						}
					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
	    			
	    			
	    		}
	};
}
