/*
 * Shows a progress dialog while a BIN upgrade file downloads and reacts to progress, error and
 * completion broadcasts. The dialog is built on the first broadcast using that broadcast's
 * context, which is cast to Activity. An error reveals the error text and a cancel button;
 * completion dismisses the dialog, reports serialNo and versionNo through ConnectorTool, and
 * finishes the Activity. On error or completion the receiver unregisters itself when isRegister is
 * set.
 */
package com.renvenix.golo3.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.view.GoloProgressDialog;

@SuppressWarnings("deprecation")
public class UpgradeDownloadBINReceiver extends BroadcastReceiver implements View.OnClickListener {
	public static final String DOWNLOADBIN_UPGRADE_PROGRESS = "com.golo3.action.DownloadBin_Upgrade_Progress";
	public static final String DOWNLOADBIN_UPGRADE_ERROR = "com.golo3.action.DownloadBin_Upgrade_Error";
	public static final String DOWNLOADBIN_UPGRADE_COMPLETE = "com.golo3.action.DownloadBin_Upgrade_Complete";
	private TextView progressText;
	private ProgressBar mProgressBar;
	private TextView tvDialogTitle;
	private Button btnDialogCancel;
	private TextView tvError;
	/**
	 * Static and set outside this class; it is checked before each call that unregisters this
	 * receiver.
	 */
	public static boolean isRegister;
	private String serialNo;
	private String versionNo;
	private Dialog dialog;

	/**
	 * serialNo and versionNo are kept only to be reported to the server when the download
	 * completes.
	 */
	public UpgradeDownloadBINReceiver(String serialNo, String versionNo) {
		this.serialNo = serialNo;
		this.versionNo = versionNo;
	}

	/**
	 * Runs its body only once, while dialog is null; the context must be an Activity because of
	 * the cast below.
	 */
	private void initDownDialog(Context context) {
		if (dialog == null) {
			dialog = new Dialog(context);
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Swallows the first Back press so the dialog cannot be dismissed that way;
					// repeated key events pass through.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						return true;
					} else {
						return false; // 默认返回 false
					}
				}
			};
			dialog.setOnKeyListener(keyListener);
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = LayoutInflater.from(context).inflate(R.layout.daig_download_car_config_dialog_layout,
					null);
			tvDialogTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
			mProgressBar = (ProgressBar) v.findViewById(R.id.pb_dialog_download_progress);
			tvError = (TextView) v.findViewById(R.id.tv_dialog_error);
			progressText = (TextView) v.findViewById(R.id.tv_dialog_download_progress);
			btnDialogCancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
			btnDialogCancel.setOnClickListener(this);

			tvDialogTitle.setText(R.string.upgrade_downloadbin_file);
			tvError.setText(R.string.upgrade_downloadbin_failed);
			// The cancel button stays hidden until an error broadcast shows it, so the user cannot
			// close the dialog during a normal download.
			btnDialogCancel.setVisibility(View.GONE);
			dialog.setContentView(v);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			int width = WindowUtils.getScreenWidthAndHeight()[0];
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The division happens first in integer arithmetic, so a 1080-pixel screen gives 108 *
			// 9 = 972 pixels.
			lp.width = width / 10 * 9;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);

			progressText.setText("0%");
			mProgressBar.setProgress(0);

			// Activity 已结束时不显示对话框
			if (((Activity) context).isFinishing()) {
				// The dialog is already assigned at this point, so if the Activity is finishing it
				// is never shown, because later broadcasts skip this method.
				return;
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Builds the dialog on the first broadcast, whichever of the three actions it carries.
		if (dialog == null) {
			initDownDialog(context);
		}

		String action = intent.getAction();
		if (action.equals(DOWNLOADBIN_UPGRADE_ERROR)) {
			GoloProgressDialog.dismissProgressDialog(context);
			// After an error the dialog stays open, with the failure text and the cancel button
			// now visible.
			tvError.setVisibility(View.VISIBLE);
			btnDialogCancel.setVisibility(View.VISIBLE);
			if (isRegister) {
				context.unregisterReceiver(this);
			}
		} else if (action.equals(DOWNLOADBIN_UPGRADE_PROGRESS)) {
			GoloProgressDialog.dismissProgressDialog(context);
			// Progress is read as a percentage and defaults to 0 when the extra is missing.
			int progress = intent.getIntExtra("downloadbin_upgrade_progress", 0);
			mProgressBar.setProgress(progress);
			progressText.setText(progress + "%");
		} else if (action.equals(DOWNLOADBIN_UPGRADE_COMPLETE)) {
			mProgressBar.setProgress(100);
			progressText.setText("100%");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (isRegister) {
				context.unregisterReceiver(this);
			}
			// The version is reported only after the dialog is dismissed and the receiver is
			// unregistered, and the Activity is finished right after.
			ConnectorManagerInterface serverInterface = new ConnectorManagerInterface(context);
			ConnectorTool.uploadDownloadBINVersion(serverInterface, serialNo,versionNo);
			// 结束当前Activity
			GoloActivityManager.create().finishActivity((Activity) context);
		}
	}

	@Override
	public void onClick(View v) {
		// The cancel button is the only view wired to this listener; it only closes the dialog.
		switch (v.getId()) {
		case R.id.btn_dialog_cancel:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		}
	}
}
