/*
 * Looks up the user's stored chat history on a pool thread and, once it is found, shows its time
 * and lets the user start a download. ChatInterface.getChatHistory reports back through a
 * callback, and a state code of 4 hands the result list to handler. handler stores the download
 * url and writes the formatted time. Both clickable views open ChatHistoryTransmissionActivity in
 * download mode, but only once url is set.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.ThreadPoolManager;

import java.util.List;

public class DownloadChatHistoryActivity extends BaseActivity {
	private TextView chat_history_upload_info, download_chat_history;
	public static final int CHECK_CHAT_HISTORY_END = 1;
	private String url;
	/**
	 * Expects msg.obj to be a list whose first element is the url and whose second is a time in
	 * seconds; multiplying by 1000 gives milliseconds, so "60" becomes 60000 before DateUtil
	 * formats it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_CHAT_HISTORY_END:
				List<String> results = (List<String>) msg.obj;
				url = results.get(0);
				download_chat_history.setVisibility(View.VISIBLE);
				chat_history_upload_info.setText(DateUtil
										.getLongDateTimeForInternail(
												Long.parseLong(results.get(1))
														* 1000, false));
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.string.download_chat_history,
				R.layout.aamsg_download_chat_history);
		chat_history_upload_info = (TextView) findViewById(R.id.chat_history_upload_info);
		chat_history_upload_info.setOnClickListener(this);
		download_chat_history = (TextView) findViewById(R.id.download_chat_history);
		download_chat_history.setOnClickListener(this);
		ThreadPoolManager.getInstance(
				DownloadChatHistoryActivity.class.getName()).startTaskThread(
				new Runnable() {
					public void run() {
						final ChatInterface chatInterface = new ChatInterface(
								context);
						chatInterface
								.getChatHistory(new HttpResponseEntityCallBack<List<String>>() {

									@Override
									public void onResponse(int stateCode,
											int cmdCode, int code, String msg,
											List<String> result) {

										// Only state code 4 is acted on; any other response leaves
										// url null, so the clicks below do nothing.
										if (stateCode == 4) {
											download_chat_history.setVisibility(View.VISIBLE);
											handler.obtainMessage(CHECK_CHAT_HISTORY_END,
													result).sendToTarget();
										}
									}
								});

					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_history_upload_info:
			// url stays null until the history lookup succeeds, so clicks made before then are
			// ignored; both views lead to the same download start.
			if (null != url) {
				Intent intent_download = new Intent(context,ChatHistoryTransmissionActivity.class);
				intent_download.putExtra("transmisson_mode", "download");
				intent_download.putExtra("url", url);
				context.startActivity(intent_download);
			}
			break;
		case R.id.download_chat_history:
			if (null != url) {
				Intent intent_download = new Intent(context,ChatHistoryTransmissionActivity.class);
				intent_download.putExtra("transmisson_mode", "download");
				intent_download.putExtra("url", url);
				context.startActivity(intent_download);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
