package com.renvenix.golo3.view.selectimg;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.BitmapTool;

import java.io.File;
import java.util.ArrayList;

/**
 * Lets the user pick pictures with the system picker. Extra "getPicType" 2 picks up to "maxNum"
 * pictures, returned as "paths" (ImgThumbBean list); other types pick one, returned as "imgPath".
 * Each bean holds the picture's path and a smaller copy's path as thumb.
 */
public class SelectPicActivity extends BaseActivity {

	private static final int REQUEST_PICK = 1;
	private static final int THUMB_SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) return;
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		if (multiple()) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		startActivityForResult(pick, REQUEST_PICK);
	}

	protected boolean multiple() {
		return getIntent().getIntExtra("getPicType", 0) == 2;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
		else if (data.getData() != null) uris.add(data.getData());
		int max = getIntent().getIntExtra("maxNum", 0);
		ArrayList<ImgThumbBean> beans = new ArrayList<ImgThumbBean>();
		for (Uri uri : uris) {
			if (max > 0 && beans.size() >= max) break;
			ImgThumbBean bean = toBean(WorkTask.uriToPath(this, uri));
			if (bean != null) beans.add(bean);
		}
		Intent result = new Intent();
		if (multiple()) result.putExtra("paths", beans);
		else if (!beans.isEmpty()) result.putExtra("imgPath", beans.get(0));
		setResult(beans.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
		finish();
	}

	private ImgThumbBean toBean(String path) {
		if (path == null || !new File(path).exists()) return null;
		ImgThumbBean bean = new ImgThumbBean();
		bean.setImg(path);
		bean.setImgthumb(path);
		Bitmap thumb = BitmapTool.decodeBitmapBySize(path, THUMB_SIZE);
		if (thumb != null) {
			try {
				File dir = new File(FileConstant.SELECT_IMG_PATH);
				dir.mkdirs();
				File file = new File(dir, "thumb_" + System.currentTimeMillis() + "_" + new File(path).getName());
				WorkTask.cache(file, thumb);
				bean.setImgthumb(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
}
