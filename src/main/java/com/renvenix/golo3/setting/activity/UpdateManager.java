/*
 * Shows an update dialog for one UpdateInfo and, if the user chooses download, fetches the package
 * and passes the finished file to an installer. startDownload must run first: it sets saveFilePath
 * and builds the dialog whose views the click listener and the download callbacks use later. The
 * UpdateInfo flags isMinidiag and isGoogle pick one of three dialog layouts, the install call, and
 * whether a preference flag is written. cancel() stops any running download and releases the
 * AboutSoftwareInterface; the later and cancel buttons call it after dismissing the dialog.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo.mobilediag.R;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.WindowUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UpdateManager {

	private static final String DEF_VERSION = "3.0.0";

	private static String mPath = Environment.getExternalStorageDirectory().getPath() 
			+ File.separator + "renvenix" + File.separator + "golo3" + File.separator
			+ "apk" + File.separator;
	private ProgressBar mProgress;
	private HttpHandler<File> httpHandler;
	private Context mContext;
	private RelativeLayout rlProgress;
	private TextView tvPercentage;
	private Button btnLater;
	private Button btnDownload;
	private Button btnCancel;
	private String mFileName;
	private Dialog dialog;
	private TextView tvMessage;
	private LinearLayout llTitle;
	private TextView tvPrompt;
	private EditText tvContent;
	private String saveFilePath = null;

	private Context context;
	private AboutSoftwareInterface aboutInterface;

	private UpdateInfo updateInfo = null;

	public UpdateManager(Context context, UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
		this.context = context;
		aboutInterface = new AboutSoftwareInterface(context);
	}

	public void startDownload() {
		if (updateInfo != null) {

			// The save path is the config root's "apk" folder plus the file name taken from the
			// update url; with a null updateInfo nothing is shown.
			saveFilePath = DiagnoseUtils.CONFIG_FILE_ROOT_DIR + "apk"
					+ File.separator
					+ DiagnoseUtils.getFileName(updateInfo.url);

			showUpdateDialog();
		}
	}

	/**
	 * Shows a suggestion dialog that the back key cannot close, titled with the no-new-version
	 * text, then calls cancel(), which stops any download and releases the interface.
	 */
	private void showCheckDiagVDialog() {
		SuggestedDialog diagDialog = new SuggestedDialog(context, null);
		diagDialog.setCancelable(false);
		diagDialog.show();
		diagDialog.setCancelButton(GoloApplication.context
				.getString(R.string.gre_cancel));
		diagDialog.setSubmitButton(
				GoloApplication.context.getString(R.string.clear_sb), 0);
		diagDialog.setTitle(GoloApplication.context
				.getString(R.string.no_new_version));
		cancel();
	}

	/**
	 * Builds the dialog and stores its views in fields, because the click listener and the
	 * download callbacks switch their visibility later.
	 */
	private void showUpdateDialog() {
		dialog = new Dialog(context);
		View v = LayoutInflater.from(context).inflate(
				R.layout.update_dialog, null);
		llTitle = (LinearLayout) v.findViewById(R.id.ll_title);
		mProgress = (ProgressBar) v.findViewById(R.id.pb_update_dialog);
		tvPrompt = (TextView) v.findViewById(R.id.tv_no_minidiag_prompt);
		tvContent = (EditText) v.findViewById(R.id.tv_content_update_dialog);
		// Default text is the version number followed by the remark; the google branch below
		// replaces it with the version line only.
		tvContent.setText(context.getString(R.string.update_one)
				+ updateInfo.vision_no + "\n"
				+ context.getString(R.string.update_two) + "\n"
				+ updateInfo.remark);
		tvMessage = (TextView) v.findViewById(R.id.tv_message_update_dialog);
		tvPercentage = (TextView) v.findViewById(R.id.tv_percentage_update_dialog);
		rlProgress = (RelativeLayout) v.findViewById(R.id.rl_progress);

		btnLater = (Button) v.findViewById(R.id.btn_later_update_dialog);
		btnDownload = (Button) v.findViewById(R.id.btn_download_update_dialog);
		btnCancel = (Button) v.findViewById(R.id.btn_cancel_update_dialog);
		btnLater.setOnClickListener(clickListener);
		btnDownload.setOnClickListener(clickListener);
		btnCancel.setOnClickListener(clickListener);

		// Android requires window features to be requested before setContentView, so this call has
		// to stay above it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);;
		dialog.setContentView(v);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// dialog takes 90% of the screen width
		int width = WindowUtils.getScreenWidthAndHeight()[0] * 9 / 10;
		// A 1080-pixel-wide screen gives a 972-pixel dialog; its height follows the content.
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		// The back key cannot close the dialog, so it closes only through the buttons or a
		// finished download, and those paths make the preference writes and the cancel() call.
		dialog.setCancelable(false);
		dialog.show();

		// Minidiag shows only the prompt and clears the message; google shows prompt and version
		// line; any other update shows the title and full notes without the prompt.
		if (updateInfo.isMinidiag()) {
			tvPrompt.setText(GoloApplication.context
					.getString(R.string.remote_minidiag_package));
			llTitle.setVisibility(View.INVISIBLE);
			tvContent.setVisibility(View.GONE);
			tvPrompt.setVisibility(View.VISIBLE);
			tvMessage.setText("");
		} else if (updateInfo.isGoogle()) {
			llTitle.setVisibility(View.INVISIBLE);
			tvContent.setVisibility(View.VISIBLE);
			tvPrompt.setVisibility(View.VISIBLE);
			tvPrompt.setText(GoloApplication.context
					.getString(R.string.remote_google_package));
			tvContent.setText(context.getString(R.string.update_one)
					+ updateInfo.vision_no + "\n");
		} else {
			llTitle.setVisibility(View.VISIBLE);
			tvContent.setVisibility(View.VISIBLE);
			tvPrompt.setVisibility(View.GONE);
		}
	}

	/**
	 * The returned handler is kept in httpHandler so that cancel() can stop this transfer.
	 */
	private void downloadFile(String url, String savePath) {
		httpHandler = HttpMsgCenter.builder(ApplicationConfig.context)
				.getHttpUtils().download(url, savePath, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								// Minidiag and google packages close the dialog and go to
								// installApks; other updates go to installApk with the dialog
								// still open.
								if (updateInfo.isMinidiag()) {
									// A finished minidiag download stores false under the minidiag
									// update key; deferring, cancelling or a failed download store
									// true.
									PreferenceHelper.write(
											GoloApplication.context,
											DiagnoseUtils.MINIDIAG_UPDATE_FILENAME,
											DiagnoseUtils.MINIDIAG_UPDATE_KEY,
											false);
									dialog.dismiss();
									CommonUtils.installApks(context,responseInfo.result);
								} else if (updateInfo.isGoogle()) {
									dialog.dismiss();
									CommonUtils.installApks(context,responseInfo.result);
								} else {
									CommonUtils.installApk(context,responseInfo.result);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// Removes any partial file, then restores the later and download
								// buttons so the user can retry or defer.
								File f = new File(saveFilePath);
								if (f.exists()) {
									f.delete();
								}
								Toast.makeText(context,
										R.string.network_error,
										Toast.LENGTH_SHORT).show();
								tvPercentage.setVisibility(View.GONE);
								btnLater.setVisibility(View.VISIBLE);
								btnDownload.setVisibility(View.VISIBLE);
								btnCancel.setVisibility(View.GONE);
								if (updateInfo.isMinidiag()) {
									PreferenceHelper.write(
											GoloApplication.context,
											DiagnoseUtils.MINIDIAG_UPDATE_FILENAME,
											DiagnoseUtils.MINIDIAG_UPDATE_KEY,
											true);
								}
							}

							@Override
							public void onCancelled() {
								super.onCancelled();
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								super.onLoading(total, current, isUploading);
								// A total of zero or less means the length is unknown, so the bar
								// is left unchanged.
								if (total <= 0) {
									return;
								}
								// For example, 512 of 2048 bytes gives (512 / 2048) * 100 = 25,
								// shown as "25%".
								int progress = (int) ((float) current / total * 100);
								mProgress.setProgress(progress);
								tvPercentage.setText(progress + "%");
							}
						});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_later_update_dialog:
				if (updateInfo.isMinidiag()) {
					PreferenceHelper.write(GoloApplication.context,
							DiagnoseUtils.MINIDIAG_UPDATE_FILENAME,
							DiagnoseUtils.MINIDIAG_UPDATE_KEY, true);
				}
				dialog.dismiss();
				cancel();
				break;
			case R.id.btn_download_update_dialog:
				// The download starts only when external storage is mounted; otherwise a toast
				// appears and the dialog stays as it was.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Swaps later and download for the progress row and the cancel button before
					// the transfer starts.
					tvMessage.setText(R.string.update_dialog_progress);
					rlProgress.setVisibility(View.VISIBLE);
					tvPercentage.setVisibility(View.VISIBLE);
					btnLater.setVisibility(View.GONE);
					btnDownload.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);

					downloadFile(updateInfo.url, saveFilePath);

				} else {
					Toast.makeText(GoloApplication.context,
							R.string.no_sd, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_cancel_update_dialog:
				if (updateInfo.isMinidiag()) {
					PreferenceHelper.write(GoloApplication.context,
							DiagnoseUtils.MINIDIAG_UPDATE_FILENAME,
							DiagnoseUtils.MINIDIAG_UPDATE_KEY, true);
				}
				dialog.dismiss();
				cancel();
				break;
			}
		}
	};

	/**
	 * Both steps can run more than once: nulling aboutInterface keeps destroy() to a single call.
	 */
	public void cancel() {
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
		if (aboutInterface != null) {
			aboutInterface.destroy();
			aboutInterface = null;
		}
	}

}
