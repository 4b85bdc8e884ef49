package com.renvenix.golo3.friends.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice clip (a file path or an address) at a time, running the speaker animation of
 * the row that started it while it plays; a new clip stops the one before.
 */
public class VoicePlayImpl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/** Whether a clip is playing. */
	public boolean isPlay;
	private MediaPlayer player;
	private AnimationDrawable animaition;

	public void setAnimaition(AnimationDrawable animaition) {
		if (this.animaition != null && this.animaition != animaition)
			playAnimition(false);
		this.animaition = animaition;
	}

	/** Starts (true) or stops and resets (false) the speaker animation. */
	public void playAnimition(boolean start) {
		if (animaition == null)
			return;
		if (start) {
			animaition.start();
		} else {
			animaition.stop();
			animaition.selectDrawable(0);
		}
	}

	public void play(String url) {
		stopPlay();
		if (url == null || url.length() == 0)
			return;
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					isPlay = true;
					playAnimition(true);
				}
			});
			player.prepareAsync();
		} catch (IOException | IllegalStateException e) {
			stopPlay();
		}
	}

	public void stopPlay() {
		if (player != null) {
			player.release();
			player = null;
		}
		isPlay = false;
		playAnimition(false);
	}

	public void onDestory() {
		stopPlay();
		animaition = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlay();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlay();
		return true;
	}
}
