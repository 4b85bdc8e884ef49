/*
 * Activity that shows the version notes passed in the launching Intent and downloads the package
 * from its "url" extra on a background thread into a fixed external directory, then opens the
 * system installer. The worker thread writes the shared progress field and posts DOWN_UPDATE,
 * DOWN_OVER or ERROR to mHandler, which changes the views on the main thread. interceptFlag and
 * downLoadThread are volatile because the click listener sets them on the main thread while the
 * worker reads them; each new download replaces downLoadThread, so an older worker stops at its
 * next loop check.
 */
package com.renvenix.golo3.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VersionInformationActivity extends BaseActivity {

	private static String mPath = Environment.getExternalStorageDirectory().getPath() + "/renvenix/golo3/apk/";
	private ProgressBar mProgress;
	private int progress;
	private volatile Thread downLoadThread;
	private String path;
	private String remark;
	private Button update;
	private Button btnCancel;
	private Context mContext;
	private TextView version;
	private TextView version2;
	private volatile boolean interceptFlag = false;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int ERROR = 3;
	private RelativeLayout rlProgress;
	private String mFileName;
	private TextView tvPercentage;
	private EditText versionImfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView(R.string.version_update,
				R.layout.im_selfinfo_update_edition);

		mContext = this;
		init();
	}

	/**
	 * Created in a field initializer on the main thread, so its messages are handled there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				tvPercentage.setText(progress + "%");
				break;
			case DOWN_OVER:
				rlProgress.setVisibility(View.GONE);
				tvPercentage.setVisibility(View.GONE);
				mProgress.setVisibility(View.GONE);
				update.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				installApk();
				break;
			case ERROR:				
				// Removes the partial file before the download button comes back, so the next
				// attempt starts clean.
				File f = new File(mPath + mFileName);
				if (f.exists()){
					f.delete();
				}
				rlProgress.setVisibility(View.GONE);
				tvPercentage.setVisibility(View.GONE);
				mProgress.setVisibility(View.GONE);
				update.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				Toast.makeText(VersionInformationActivity.this,
						R.string.update_error, 1000).show();
				break;
			default:
				break;
			}
		};
	};

	private void init() {
		remark = getIntent().getStringExtra("content");
		path = getIntent().getStringExtra("url");
		// The "url" extra must be present; the name keeps its leading slash, so ".../a/b.apk"
		// gives "/b.apk".
		mFileName = path.substring(path.lastIndexOf("/"));
		mProgress = (ProgressBar) findViewById(R.id.pb_update_dialog);
		rlProgress = (RelativeLayout) findViewById(R.id.rl_progress);
		tvPercentage = (TextView) findViewById(R.id.tv_percentage_update_dialog);
		btnCancel = (Button) findViewById(R.id.btn_cancel_update_dialog);
		btnCancel.setOnClickListener(clickListener);
		update = (Button) findViewById(R.id.update);
		update.setOnClickListener(clickListener);
		version = (TextView) findViewById(R.id.new_version);
		version2 = (TextView) findViewById(R.id.new_version2);
		
		versionImfo = (EditText) findViewById(R.id.version_imfo);
		// The notes field is the "version" extra and the "content" remark joined by fixed strings.
		versionImfo.setText(mContext.getString(R.string.update_one) + getIntent().getStringExtra("version") + "\n" + mContext.getString(R.string.update_two) + remark);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update:

				if (Utils.isNetworkAccessiable(VersionInformationActivity.this)) {
					rlProgress.setVisibility(View.VISIBLE);
					tvPercentage.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.VISIBLE);
					// Progress is reset and interceptFlag cleared before the new thread starts,
					// otherwise it would stop on its first loop check.
					progress = 0;
					mProgress.setProgress(progress);
					tvPercentage.setText(progress + "%");
					update.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					interceptFlag = false;
					downloadApk();
				} else {
					Toast.makeText(VersionInformationActivity.this, R.string.network_error,
							1000).show();
				}
				break;
			case R.id.btn_cancel_update_dialog:
				// The worker sees the flag only after its current read, then deletes the partial
				// file itself.
				interceptFlag = true;
				rlProgress.setVisibility(View.GONE);
				update.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private void downloadApk() {
		File file = new File(mPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// The server's length is compared against an existing file and used for the
				// percentage; it is -1 when the server sends none.
				int length = conn.getContentLength();
				File ApkFile = new File(mPath + mFileName);
				// an already complete download is installed without fetching again
				if (ApkFile.exists() && ApkFile.length() == length) {
					conn.disconnect();
					mHandler.obtainMessage(DOWN_OVER).sendToTarget();
					return;
				} else {

					// Every file under the apk directory, including files in its subfolders, is
					// deleted before a fresh download; the folders themselves remain.
					deleteAllFiles(new File(mPath));

					File ApkFile1 = new File(mPath + mFileName);
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					try {
					fos = new FileOutputStream(ApkFile1);
					int count = 0;
					byte buf[] = new byte[1024];
					do {

						int numread = is.read(buf);
						count += numread;
						// For example, 5120 of 10240 bytes read gives 50.
						progress = (int) (((float) count / length) * 100);

						mHandler.sendEmptyMessage(DOWN_UPDATE);

						// read returns -1 at end of stream, which ends the loop and reports
						// completion.
						if (numread <= 0) {
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!interceptFlag && Thread.currentThread() == downLoadThread);

					// a cancelled download leaves no partial file behind
					if (interceptFlag && Thread.currentThread() == downLoadThread) {
						File f = new File(mPath + mFileName);
						if (f.exists()){
							f.delete();
						}
					} 
					} finally {
						// Nested finally blocks close the input stream and the connection even
						// when closing the output stream throws.
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							is.close();
							conn.disconnect();
						}
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(ERROR);
			}catch (Exception e) {
				mHandler.sendEmptyMessage(ERROR);
			}

		}
	};

	/**
	 * Returns quietly when the file is missing; otherwise opens it through a file URI with the
	 * package-archive MIME type in a new task.
	 */
	private void installApk() {
		File apkfile = new File(mPath + mFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * Recurses into subfolders; listFiles returns null for a non-directory or unreadable path, and
	 * then nothing is deleted.
	 */
	private void deleteAllFiles(File root) {
		File files[] = root.listFiles();
		if (files != null){
			for (File f : files) {
				if (f.isDirectory()) {
					deleteAllFiles(f);
				} else {
					if (f.exists()) {
						try {
							f.delete();
						}catch (Exception e){
							
						}
					}
				}
			}
		}
	}
}
