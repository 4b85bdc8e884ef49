package com.renvenix.golo3.business.im.message.task;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message with the microphone into an AMR file in the app's cache folder. The
 * listener hears state 1 when recording starts and 0 when it stops, or an error code.
 */
public class RecorderHelper {
	public static final int IDLE = 0, RECORDING = 1;
	public static final int ERROR_START = 1;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private MediaRecorder recorder;
	private File sampleFile;
	private OnStateChangedListener listener;

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void startRecording(Context context) {
		stopRecording();
		sampleFile = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(sampleFile.getAbsolutePath());
			r.prepare();
			r.start();
		} catch (IOException | RuntimeException e) {
			r.release();
			if (listener != null)
				listener.onError(ERROR_START);
			return;
		}
		recorder = r;
		if (listener != null)
			listener.onStateChanged(RECORDING);
	}

	/** Stops and returns the recorded file, null when not recording; removed from disk when nothing was recorded. */
	public File stopRecording() {
		if (recorder == null)
			return null;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stopped before any sound was taken: the file holds nothing usable
			sampleFile.delete();
		}
		recorder.release();
		recorder = null;
		if (listener != null)
			listener.onStateChanged(IDLE);
		return sampleFile;
	}

	/** The loudest level since the last call, 0 when not recording. */
	public int getMaxAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}

	public File sampleFile() {
		return sampleFile;
	}

	public void deleteFile() {
		if (sampleFile != null && sampleFile.exists())
			sampleFile.delete();
		sampleFile = null;
	}
}
