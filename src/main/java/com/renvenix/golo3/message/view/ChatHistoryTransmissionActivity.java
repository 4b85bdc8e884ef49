/*
 * A screen that runs a chat-history download or upload through the bound GoloMessageService. The
 * intent extra TRANSMISSON_MODE chooses the mode: "download" means download, and any other value,
 * or none, means upload. onCreate subscribes updateListListener to MessageEventCodeManager events
 * and then binds the service. onServiceConnected starts a transfer only when none is running,
 * tracked by the static GoloMessageService.transmission_type (0 idle, 1 download, 2 upload).
 * Progress and end events then switch the views. onDestroy unsubscribes and unbinds.
 */
package com.renvenix.golo3.message.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.business.im.message.widget.ConfirmDialog;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import message.tools.LogUtilMsg;

public class ChatHistoryTransmissionActivity extends BaseActivity {

	private ProgressBar progressbar_db;
	private Button chat_history_cancel;
	private Button data_download;
	private TextView chat_history_process;
    private TextView chat_history_end_text;
	private TextView chat_history_end_text_tips;
	private LinearLayout chat_history_process_area;

	// 下载消息管理类服务
	private GoloMessageService downLoadService;

	/**
	 * Set when a download starts or the screen reattaches to one. The cancel handler deletes the
	 * file at path, and the resume button reuses path and url.
	 */
	private String path;
	private String url;

	/**
	 * Also used as an event code, both in the listener registration and in the listener's switch.
	 */
	public final static int TRANSMISSON_END = 1;

	public static final String TRANSMISSON_MODE = "transmisson_mode";
	private ConfirmDialog confirmDialog;
	private ImageView chat_history_img;
	private ArrayList<String> userIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null, which is not "download", so the screen falls into upload
		// mode.
		String title = getIntent().getStringExtra(TRANSMISSON_MODE);
		if ("download".equals(title)) {
			initView(R.string.download_chat_history, R.layout.aamsg_chat_history_transmission);
		} else {
			initView(R.string.upload_chat_history, R.layout.aamsg_chat_history_transmission);
		}
		// The listener is registered before binding, so it is already in place when
		// onServiceConnected starts a transfer.
		Intent serviceIntent = new Intent(ChatHistoryTransmissionActivity.this, GoloMessageService.class);
		// progress, end, no network, failure
		Singlton.getInstance(MessageEventCodeManager.class).addListener(updateListListener,
				new int[]{2457, TRANSMISSON_END, 2, 3});

		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		progressbar_db = (ProgressBar) findViewById(R.id.progressbar_db);
		// Stays indeterminate until the first progress event gives a real percentage.
		progressbar_db.setIndeterminate(true);
		chat_history_process = (TextView) findViewById(R.id.chat_history_process);
        chat_history_end_text_tips = (TextView) findViewById(R.id.chat_history_end_text_tips);
		chat_history_end_text = (TextView) findViewById(R.id.chat_history_end_text);
		chat_history_cancel = (Button) findViewById(R.id.chat_history_cancel);
		chat_history_cancel.setOnClickListener(this);
		data_download = (Button) findViewById(R.id.data_download);
		data_download.setOnClickListener(this);
		chat_history_process_area = (LinearLayout) findViewById(R.id.chat_history_process_area);
		chat_history_img = (ImageView)findViewById(R.id.chat_history_img);
		if ("download".equals(title)) {
			chat_history_img.setBackgroundResource(R.drawable.chat_history_download);
		} else {
            // Upload has no pause or resume, so the download button is hidden and cancel is
            // recentred at 165x50 dp below the progress area.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WindowUtils.dip2px(165),WindowUtils.dip2px(50));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, R.id.chat_history_process_area);
			chat_history_cancel.setLayoutParams(lp);
			data_download.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_history_cancel:
			showConfirmDialog();
			break;
		case R.id.data_download:
			if (downLoadService != null) {
				// The button's own text serves as the state. Showing the pause string means a
				// transfer is running, so a tap stops it; otherwise a tap restarts the download
				// with the saved path and url.
				if (data_download.getText().equals(getString(R.string.pause))) {
					downLoadService.stopDownload();
					data_download.setText(getString(R.string.car_go_ahead));
				} else {
					String transMissionMode = getIntent().getStringExtra(TRANSMISSON_MODE);
					if ("download".equals(transMissionMode)) {
						downLoadService.downloadChatHistory(path, url);
					}
					// In upload mode this button is hidden, so only download reaches here in
					// practice. The label still flips to pause even if no download call was made.
					data_download.setText(getString(R.string.pause));
				}
			}
			break;
		}
	}

	/**
	 * The dialog is created once and reused. Only its message text is set again before each show.
	 */
	public void showConfirmDialog() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(this);
			confirmDialog.getOkButton().setText(getResources().getString(R.string.confirm_string));
			confirmDialog.getCancelButton().setText(getResources().getString(R.string.gre_cancel));
			confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					// Resetting the shared type to 0 lets a later screen start a new transfer in
					// onServiceConnected.
					GoloMessageService.transmission_type = 0;
					if (downLoadService != null) {
						downLoadService.stopDownload();
					}

					// 删除文件
					if (path != null) {
						File file = new File(path);
						// Only a regular file is deleted; a directory at path is left alone.
						if (file.isFile()) {
							if (file.exists()) {
								file.delete();
							}
						}
					}
					// Finishes through GoloActivityManager rather than finish(), so the manager's
					// activity list stays in step.
					GoloActivityManager.create().finishActivity(ChatHistoryTransmissionActivity.this);
				}
			});
			confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
		}
		confirmDialog.getMessage().setText(getResources().getString(R.string.isCancel));
		confirmDialog.show();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			downLoadService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtilMsg.e("onServiceConnected", "onServiceConnected");
			// The binder must be GoloMessageService.DownLoadServiceBinder; the cast assumes the
			// service returns that type.
			downLoadService = ((GoloMessageService.DownLoadServiceBinder) service).getService();
			// Without a network, the end state is shown with the no-network text and nothing is
			// started. transmission_type is left unchanged.
			if(!Utils.isNetworkAccessiable(context)){
				endTransMission();
				chat_history_end_text_tips.setVisibility(View.GONE);
				chat_history_end_text.setText(context.getString(R.string.no_network_info));
				return ;
			}
			// start a new transmission only when none is running
			if (downLoadService.getTransMissionState() == null
					&& GoloMessageService.transmission_type == 0) {
				String transMissionMode = getIntent().getStringExtra(TRANSMISSON_MODE);
				if ("download".equals(transMissionMode)) {
					// The type is claimed before the file is created. On FileNotFoundException it
					// is reset to 0 so the idle state is not blocked.
					GoloMessageService.transmission_type = 1;
					File file;
					try {
						// The file is keyed on the user id. The reattach branch below calls
						// createFile with the same arguments so that path refers to the same file.
						file = FileTool.getInstance().createFile(
								ApplicationConfig.getUserId() + "download",
								ApplicationConfig.getUserId());
						path = file.getAbsolutePath();
						url = getIntent().getStringExtra("url");
						LogUtilMsg.e("url", getIntent().getStringExtra("url"));
						downLoadService.downloadChatHistory(path, url);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						GoloMessageService.transmission_type = 0;
						endTransMission();
					}
				} else {
					GoloMessageService.transmission_type = 2;
					userIds = getIntent().getStringArrayListExtra("userIds");
					// onServiceConnected runs on the main thread, so the upload runs on a pool
					// thread keyed by this class name instead.
					ThreadPoolManager.getInstance(ChatHistoryTransmissionActivity.class.getName()).startTaskThread(new Runnable() {
						
						@Override
						public void run() {
							downLoadService.uploadChatHistory(userIds);
						}
					});
				}
			} else {
				// A screen reopened on a running download takes the file and url it was started with.
				if ("download".equals(getIntent().getStringExtra(TRANSMISSON_MODE))) {
					try {
						path = FileTool.getInstance().createFile(ApplicationConfig.getUserId() + "download",
								ApplicationConfig.getUserId()).getAbsolutePath();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					url = getIntent().getStringExtra("url");
				}
				// 根据下载类型获得下载状态
				switch (GoloMessageService.transmission_type) {
				case 3:
					progressbar_db.setVisibility(View.GONE);
					data_download.setVisibility(View.GONE);
					chat_history_cancel.setVisibility(View.GONE);
					chat_history_process_area.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

	};

	private PropertyListener updateListListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object instance, int messageCode, Object... values) {
			// Only events sent by MessageEventCodeManager are handled; codes not matched by a case
			// are ignored.
			if (instance instanceof MessageEventCodeManager) {
				switch (messageCode) {
				// A finished download shows the completion area and hides the buttons. A finished
				// upload shows the end texts through endTransMission.
				case TRANSMISSON_END:
					String mode = getIntent().getStringExtra(TRANSMISSON_MODE);
					if ("download".equals(mode)) {
						data_download.setVisibility(View.GONE);
						chat_history_cancel.setVisibility(View.GONE);
						chat_history_process_area.setVisibility(View.VISIBLE);
					} else {
						endTransMission();
					}
					break;
				case 3:
					endTransMission();
					break;
				// progress update, value is a percentage string
				case 2457:
					// values[0] must be a String holding an integer, or the cast or parseInt
					// throws. For example, "45" sets the bar to 45 of its default maximum of 100
					// and shows "45%".
					String current = (String) values[0];
					progressbar_db.setIndeterminate(false);
					progressbar_db.setProgress(Integer.parseInt(current));
					chat_history_process.setText(current + "%");
					LogUtilMsg.e("current", current + "-");
					break;
				case 2:
					endTransMission();
					// The no-network text replaces the end text after endTransMission makes it
					// visible, so this step must stay after that call.
					chat_history_end_text_tips.setVisibility(View.GONE);
					chat_history_end_text.setText(context.getString(R.string.no_network_info));
					Toast.makeText(context,R.string.no_network_info,Toast.LENGTH_LONG).show();
					break;
				}

			}
		}

	};

	/**
	 * Switches to the final state: it hides the progress views, both buttons and the completion
	 * area, and shows the end text and tips. Callers may then overwrite the end text.
	 */
	private void endTransMission() {
		chat_history_process.setVisibility(View.GONE);		
		progressbar_db.setVisibility(View.GONE);
		chat_history_end_text_tips.setVisibility(View.VISIBLE);
		chat_history_end_text.setVisibility(View.VISIBLE);
		data_download.setVisibility(View.GONE);
		chat_history_cancel.setVisibility(View.GONE);
		chat_history_process_area.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before unbinding so no later event touches this screen's views.
		// The service and the static transmission_type outlive the screen, which the reattach
		// branch in onServiceConnected depends on.
		Singlton.getInstance(MessageEventCodeManager.class).removeListener(updateListListener);
		unbindService(serviceConnection);
		super.onDestroy();
	}

}
