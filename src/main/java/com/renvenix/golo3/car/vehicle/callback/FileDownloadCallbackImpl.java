/*
 * Shows a progress dialog for a file download and reacts to the download callbacks. The dialog and
 * its views are static, so all instances share one dialog. onLoading builds and shows it on the
 * first tick with a total of at least 1000 and updates the bar, while destoryDialog clears the
 * static references so the next tick builds a fresh one. onStart stores the HttpHandler that the
 * cancel button needs. Cancelling, or a failure while isUpdate is false, clears the saved
 * configuration state for serialNo, and cancelling also finishes the context, which must be an
 * Activity because of the casts.
 */
package com.renvenix.golo3.car.vehicle.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigManagerActivity;
import com.renvenix.golo3.interfaces.car.config.callback.FileDownloadCallback;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class FileDownloadCallbackImpl implements FileDownloadCallback,
		View.OnClickListener {
	/**
	 * Static, so a dialog created by one instance is reused and dismissed by any other instance.
	 */
	private static Dialog dialog;
	private static TextView tvDialogTitle;
	private static ProgressBar mProgressBar;
	private static TextView progressText, tvError;
	private String softName, autoCode, serialNo;
	private Context context;
	private HttpHandler<File> fileDownloadHandler;

	public FileDownloadCallbackImpl(Context context, String softName,
			String autoCode, String serialNo) {
		this.context = context;
		this.softName = softName;
		this.autoCode = autoCode;
		this.serialNo = serialNo;
	}

	private void initDownDialog() {
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// A back press with no repeat is consumed, so back does not dismiss the
					// dialog; the cancel button closes it.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						return true;
					}
					return false;
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = LayoutInflater.from(context).inflate(
					R.layout.daig_download_car_config_dialog_layout, null);
			tvDialogTitle = (TextView) v.findViewById(R.id.tv_dialog_title);
			mProgressBar = (ProgressBar) v
					.findViewById(R.id.pb_dialog_download_progress);
			tvError = (TextView) v.findViewById(R.id.tv_dialog_error);
			progressText = (TextView) v
					.findViewById(R.id.tv_dialog_download_progress);
			if (softName == null) {
				tvDialogTitle
						.setText(R.string.download_connector_downloadBIN);
			}
			v.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
			dialog.setContentView(v);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			int width = WindowUtils.getScreenWidthAndHeight()[0];
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			// Integer division happens first: width 1080 gives 108 * 9 = 972, and 1085 also gives
			// 972.
			params.width = width / 10 * 9;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(params);
			// Progress is reset to 0 only when softName is null or equals autoCode; otherwise the
			// layout's initial values stay.
			if (softName == null) {
				progressText.setText("0%");
				mProgressBar.setProgress(0);
			} else if (softName.equals(autoCode)) {
				progressText.setText("0%");
				mProgressBar.setProgress(0);
			}
		}
	}

	/**
	 * 销毁dialog和相应的控件，避免再次弹出dialog时重新设置其它状态
	 */
	private void destoryDialog() {
		dialog = null;
		tvDialogTitle = null;
		mProgressBar = null;
		progressText = null;
		tvError = null;
	}

	@Override
	public void onResponse(int stateCode, int cmdCode, int code, String msg) {
		// 返回时界面还在运行,隐藏
		// 加载app
		if (stateCode == 4 && dialog != null) {
			// With the dialog showing, a null softName replaces it with a loading progress dialog,
			// "EOBD2" just dismisses it, and any other name leaves it showing.
			if (dialog.isShowing()) {
				if (softName == null) {
					dialog.dismiss();
					destoryDialog();
					GoloProgressDialog.showProgressDialog(context , com.renvenix.golo3.map.R.string.string_loading);
				} else if (softName.equals("EOBD2")) {
					dialog.dismiss();
					destoryDialog();
				}
			}
		} else if (stateCode == 3) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		} else if (stateCode == 8) {
			// 下载加载状态
			Toast.makeText(context, "", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLoading(long total, long current) {
		/**
		 * 单个eoBD版本不显示进度框
		 */
		if (VehicleConfigTools.isSingleEOBD) {
			return;
		}
		// 如果是第一次进入，文件总大小返回为零，这个时候不处理
		if (total < 1000) {
			// Also keeps the division below from ever dividing by zero.
			return;
		}
		try {
			// 如果dialog未实例化或不在显示状态，则重新初始化dialog
			if (dialog != null && !dialog.isShowing()) {
				// A dialog that exists but is hidden is dropped, so a fresh one is built and shown
				// below.
				destoryDialog();
			}
			if ((dialog == null || !dialog.isShowing())
					// 如果Activity被销毁时不处理
					&& !((Activity) context).isFinishing()) {
				initDownDialog();
				GoloProgressDialog.dismissProgressDialog(context);
				dialog.show();
			}
			GoloLog.i(String.format("%s:%s", total, current));
			// 转换相关load进度
			int progress = (int) (current * 100 / total);
			if (softName != null) {
				progress = progress / 2;
				if (softName.equals("EOBD2")) {
					progress = progress + 50;
				}
			}
			// The views can be null when the activity was finishing and no dialog was built.
			if (mProgressBar != null && progressText != null) {
				mProgressBar.setProgress(progress);
				progressText.setText(progress + "%");
			}
		} catch (Exception e) {
			Log.w("FileDownloadCallbackImpl", "progress dialog update failed", e);
		}
	}

	@Override
	public void onStart(HttpHandler<File> fileDownloadHandler) {
		this.fileDownloadHandler = fileDownloadHandler;
		if (dialog != null) {
			dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
		}
	}

	@Override
	public void onFailure(Exception error, String msg) {
		// Resets the saved config path, success flag, local file info and OBD path for serialNo
		// and shows the error text, only while a dialog is showing and isUpdate is false.
		if (dialog != null && dialog.isShowing()
				&& !VehicleConfigManagerActivity.isUpdate) {
			VehicleConfigManagerActivity.isUpdate = false;
			VehicleConfigTools.saveConfigFilePath(serialNo, null);
			VehicleConfigTools.saveConfigSuccessState(serialNo, false);
			VehicleConfigTools.saveLocateConfigFileInfo(serialNo, null);
			VehicleConfigTools.saveOBDFilePath(serialNo, null);
			tvError.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_dialog_cancel:
			// Requires onStart to have run first, because that is the only place
			// fileDownloadHandler is assigned.
			fileDownloadHandler.cancel();
			if (!VehicleConfigManagerActivity.isUpdate) {
				VehicleConfigManagerActivity.isUpdate = false;
				// 进行状态保存，清除将要下载的文件内容
				VehicleConfigTools.saveConfigFilePath(serialNo, null);
				VehicleConfigTools.saveConfigSuccessState(serialNo, false);
				VehicleConfigTools.saveLocateConfigFileInfo(serialNo, null);
				VehicleConfigTools.saveOBDFilePath(serialNo, null);
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
				destoryDialog();
			}
			// The hosting activity is finished after every cancel, whatever the isUpdate state.
			GoloActivityManager.create().finishActivity((Activity) context);
			break;
		default:
			break;
		}
	}

}
