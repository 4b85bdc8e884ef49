package com.renvenix.golo3.friends.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

/** Plays one voice clip (a local path or URL) at a time and runs the caller's frame animation meanwhile. */
public class VoicePlayImpl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	public boolean isPlay;
	private MediaPlayer player;
	private AnimationDrawable animaition;

	public void setAnimaition(AnimationDrawable animaition) {
		this.animaition = animaition;
	}

	public void playAnimition(boolean run) {
		if (animaition == null) return;
		if (run) {
			animaition.start();
		} else {
			animaition.stop();
			animaition.selectDrawable(0);
		}
	}

	public void play(String url) {
		stopPlay();
		if (url == null || url.length() == 0) return;
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp == player) mp.start();
				}
			});
			player.prepareAsync();
			isPlay = true;
			playAnimition(true);
		} catch (Exception e) {
			e.printStackTrace();
			stopPlay();
		}
	}

	public void stopPlay() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException ignored) {
			}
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
