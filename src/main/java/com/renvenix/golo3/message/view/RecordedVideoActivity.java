/*
 * Launches the system camera's video capture with a 30-second limit and turns its reply into this
 * screen's result. A cancelled capture, a missing reply intent or a uri that yields no path all
 * end as RESULT_CANCELED. The screen closes after every reply.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.control.BaseActivity;

/** Records a video with the camera app; returns RESULT_OK with the file's path as extra "video_path". */
public class RecordedVideoActivity extends BaseActivity {

	private static final int REQUEST_RECORD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a first creation; after a recreation the capture is already open, and starting
		// it again would stack a second camera screen.
		if (savedInstanceState == null)
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30),
					REQUEST_RECORD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// uriToPath is called only for an OK reply that carries an intent; every other case goes
		// straight to null.
		String path = resultCode == RESULT_OK && data != null ? WorkTask.uriToPath(this, data.getData()) : null;
		if (path != null) setResult(RESULT_OK, new Intent().putExtra("video_path", path));
		else setResult(RESULT_CANCELED);
		finish();
	}
}
