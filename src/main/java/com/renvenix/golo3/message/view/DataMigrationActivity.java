/*
 * Screen with upload and download buttons for moving chat history, whose enabled state follows the
 * shared GoloMessageService.transmission_type. That state is applied in onCreate and onResume, and
 * again whenever MessageEventCodeManager reports events 1, 2 or 3 to the listener registered in
 * onCreate and removed in onDestroy. A click opens the transmission, recent-chat or download
 * screen, depending on the button and the current type.
 */
package com.renvenix.golo3.message.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.business.im.message.service.GoloMessageService;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;

public class DataMigrationActivity extends BaseActivity {
	private Button data_upload,data_download;

	/**
	 * Registered for event codes 2457, 1, 2 and 3, but only 1 to 3 change the buttons; any other
	 * code reaches the default branch. Type 0 enables both buttons, types 1 and 3 disable upload,
	 * and type 2 disables download.
	 */
	private PropertyListener updateListListener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int eventID,
				Object... params) {
			if (sender instanceof MessageEventCodeManager) {
				switch (eventID) {
				case 1:
				case 2:
				case 3:
					switch (GoloMessageService.transmission_type) {
					case 0:
						if (null != data_upload) {
							data_upload.setEnabled(true);
						}
						if (null != data_download) {
							data_download.setEnabled(true);
						}
						break;
					case 1:
						if (null != data_upload) {
							data_upload.setEnabled(false);
						}
						break;
					case 2:
						if (null != data_download) {
							data_download.setEnabled(false);
						}
						break;
					case 3:
						if (null != data_upload) {
							data_upload.setEnabled(false);
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(getString(R.string.chat_setting), R.layout.aamsg_data_migration);
		data_upload = (Button) findViewById(R.id.data_upload);
		data_download = (Button) findViewById(R.id.data_download);
		data_upload.setOnClickListener(this);
		data_download.setOnClickListener(this);
		Singlton.getInstance(MessageEventCodeManager.class).addListener(
				updateListListener, 
				new int[]{2457, 1, 2, 3});
		// Only types 1 and 2 are applied at creation; onResume, which Android calls after
		// onCreate, applies the full mapping.
		switch (GoloMessageService.transmission_type) {
		case 1:
			data_upload.setEnabled(false);
			break;
		case 2:
			data_download.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the type each time the screen returns to the foreground, so changes made while
		// another screen was in front are shown; this uses the same mapping as the listener.
		switch (GoloMessageService.transmission_type) {
		case 0:
			if (null != data_upload) {
				data_upload.setEnabled(true);
			}
			if (null != data_download) {
				data_download.setEnabled(true);
			}
			break;
		case 1:
			if (null != data_upload) {
				data_upload.setEnabled(false);
			}
			break;
		case 2:
			if (null != data_download) {
				data_download.setEnabled(false);
			}
			break;
		case 3:
			if (null != data_upload) {
				data_upload.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the listener here pairs with addListener in onCreate, so events no longer reach
		// this finished screen's buttons.
		Singlton.getInstance(MessageEventCodeManager.class).removeListener( updateListListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.data_upload:
			// When the type is 2, upload goes straight to ChatHistoryTransmissionActivity in
			// upload mode; otherwise RecentlyChatActivity is opened with the "Migration" extra.
			if (2 == GoloMessageService.transmission_type) {
				Intent intent = new Intent(context,
						ChatHistoryTransmissionActivity.class);
				intent.putExtra("transmisson_mode", "upload");
				context.startActivity(intent);
			} else {
				Intent intentupload = new Intent(context,
						RecentlyChatActivity.class);
				intentupload.putExtra("Migration", "Migration");
				context.startActivity(intentupload);
			}
			break;
		case R.id.data_download:
			Intent intent_download = new Intent(context,
					DownloadChatHistoryActivity.class);
			context.startActivity(intent_download);
			break;
		default:
			break;
		}
	}

}
