/*
 * Preview screen for the picture at the intent's data URI. The URI is turned into a file path, the
 * image is decoded and shown fitted on black, and the title bar's confirm button returns that path
 * to the caller.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.BitmapTool;

/**
 * Shows the picture of the intent's data URI; confirming returns RESULT_OK with the picture's file
 * path as the result data.
 */
public class PicturePreviewActivity extends BaseActivity {

	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The path stays null when the URI cannot be resolved. Both the decoding below and
		// confirming depend on this.
		path = WorkTask.uriToPath(this, getIntent().getData());
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setBackgroundColor(0xff000000);
		Bitmap bitmap = path == null ? null : BitmapTool.decodeBitmapBySize(path, 1024);
		// When nothing could be decoded, a toast says so, but the screen stays open with an empty
		// image.
		if (bitmap != null) image.setImageBitmap(bitmap);
		else Toast.makeText(this, R.string.h23_picture_unreadable, Toast.LENGTH_SHORT).show();
		initView(R.string.h23_picture_preview_title, image, com.renvenix.golo3.map.R.drawable.titlebar_sure_icon);
	}

	@Override
	protected void rightClick(int index) {
		// Without a path, confirming does nothing and the screen stays open.
		if (path == null) return;
		// The plain file path is wrapped with Uri.parse, so the caller reads it back with
		// getData().getPath().
		setResult(RESULT_OK, new Intent().setData(Uri.parse(path)));
		finish();
	}
}
