/*
 * Builds a black frame holding a centred VideoView, hides the base title row and plays the video
 * of the bundle's MessageObj. Without a media object or any source, the view stays empty. onPause
 * pauses playback and onDestroy stops it before the base teardown.
 */
package com.renvenix.golo3.message.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.renvenix.golo3.control.BaseActivity;

import java.io.File;

import message.model.MessageObj;

/** Plays the video of the MessageObj "MEDIA" in bundle "BUNDLE": its local file when present, else its URL. */
public class ShowVideoActivity extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		MessageObj media = bundle == null ? null : (MessageObj) bundle.getParcelable("MEDIA");
		FrameLayout body = new FrameLayout(this);
		body.setBackgroundColor(0xff000000);
		videoView = new VideoView(this);
		body.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		initView("", body);
		// Hidden after initView, so the video body takes the whole screen without the title row.
		title_layout.setVisibility(android.view.View.GONE);
		if (media == null) return;
		// The local path is used only when it is non-empty and the file exists on disk. A deleted
		// local file therefore falls back to the uri.
		String source = !TextUtils.isEmpty(media.getFilePath()) && new File(media.getFilePath()).exists()
				? media.getFilePath() : media.getUri();
		// Nothing to play: no controller is attached and the view stays blank.
		if (TextUtils.isEmpty(source)) return;
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(source);
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// videoView is assigned before either early return in onCreate, so it is never null here.
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
