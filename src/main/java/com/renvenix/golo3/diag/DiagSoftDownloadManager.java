/*
 * Asks the vehicle config service for a diagnostic software download, then shows an update dialog
 * whose download button fetches the APK to external storage and hands it to the installer.
 * startDownload must run first, because its callback fills data and saveFilePath, which
 * showUpdateDialog and downloadFile read. The dialog views are held in fields so the shared click
 * listener and the download callbacks can switch buttons and show progress. cancel releases the
 * config interface and stops a running download; it runs when the check fails or the Later or
 * Cancel button closes the dialog.
 */
package com.renvenix.golo3.diag;

import android.app.Activity;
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
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.DiagSoftDownloadData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.LanguageUtils;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Function: 进入诊断软件时调接口请求版本；如有新版本则提示使用者更新
 *
 */
public class DiagSoftDownloadManager {
    public static final int DIAG_TYPE_MINIDIAG_ = 3;
    private Context context;
    private View.OnClickListener listener;
    /**
     * Target path of the APK, set only after a successful version response and null until then;
     * onFailure uses it to delete a partial file.
     */
    private String saveFilePath = null;
    /**
     * startDownload always sends this constant as the version argument of the download URL
     * request.
     */
    private static final String DEF_VERSION = "3.0.0";
    /**
     * Set on each startDownload call; onSuccess reads it to decide whether to clear the MiniDiag
     * update flag.
     */
    private boolean isMinidiag = false;

    /**
     * listener may be null; when given, it is told which dialog button was pressed after this
     * class has handled the click. The config interface is created only here, and cancel sets it
     * to null, so a new manager is needed before startDownload can run again after cancel.
     */
    public DiagSoftDownloadManager(Context context, View.OnClickListener listener) {
        this.listener = listener;
        this.context = context;
        vehicleConfigInterface = new VehicleConfigInterface(context);
    }

    /**
     * isMinidiag comes from an equality check of appid against MINIDIAG_APP_ID. resId is a string
     * resource that the update dialog shows as its prompt. The loading dialog stays up until the
     * response arrives.
     */
    public void startDownload(String appid, int resId) {
        if (appid.equals(ApplicationConfig.MINIDIAG_APP_ID)) {
            isMinidiag = true;
        } else {
            isMinidiag = false;
        }
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
        vehicleConfigInterface.getDiagSoftDownloadURL(DEF_VERSION, appid, LanguageUtils.getLanguage(), ApplicationConfig.PRIVATEBETAUPDATE, new HttpResponseEntityCallBack<DiagSoftDownloadData>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code,
                                   String msg, DiagSoftDownloadData o) {
                boolean succeedFlag = false;
                // Success needs stateCode 4, code 0 and a non-null body. Any other case, for
                // example stateCode 4 with code 1, falls through to the failure dialog below.
                if (stateCode == 4 && code == 0 && o != null) {
                    data = o;
                    if (data != null) {
                        succeedFlag = true;
                        // The APK goes into an apk folder under the diagnose config root, with a
                        // name DiagnoseUtils.getFileName derives from the download URL.
                        saveFilePath = DiagnoseUtils.CONFIG_FILE_ROOT_DIR + "apk" + File.separator + DiagnoseUtils.getFileName(data.getUrl());
                        GoloProgressDialog.dismissProgressDialog(DiagSoftDownloadManager.this.context);
                        showUpdateDialog(resId);
                    }
                }
                if (!succeedFlag) {
                    GoloProgressDialog.dismissProgressDialog(DiagSoftDownloadManager.this.context);
                    showCheckDiagVDialog();
                }
            }

        });

    }

    /**
     * Shows a non-cancelable dialog that reports the failed check, then calls cancel so the config
     * interface is released.
     */
    private void showCheckDiagVDialog() {
        SuggestedDialog diagDialog = new SuggestedDialog(context, null);
        diagDialog.setCancelable(false);
        diagDialog.show();
        diagDialog.setCancelButton(R.string.btn_cancel);
        diagDialog.setSubmitButton(com.renvenix.golo3.business.R.string.confirm, 0);
        diagDialog.setTitle(R.string.check_minidiag_info_fail);
        cancel();
    }

    /**
     * Created in showUpdateDialog; clickListener and onSuccess dismiss it, so both rely on
     * showUpdateDialog having run first.
     */
    private Dialog dialog;

    private void showUpdateDialog(int resId) {
        dialog = new Dialog(context);
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.update_dialog, null);
        llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        mProgress = (ProgressBar) view.findViewById(R.id.pb_update_dialog);
        tvPrompt = (TextView) view.findViewById(R.id.tv_no_minidiag_prompt);
        tvContent = (EditText) view.findViewById(R.id.tv_content_update_dialog);

        // The version number and remark are filled in here, although tvContent is set to GONE
        // below once the dialog is shown.
        tvContent.setText(context.getString(R.string.update_one) + data.getVision_no() + "\n" + context.getString(R.string.update_two) + data.getRemark());
        tvMessage = (TextView) view.findViewById(R.id.tv_message_update_dialog);
        tvPercentage = (TextView) view.findViewById(R.id.tv_percentage_update_dialog);
        rlProgress = (RelativeLayout) view.findViewById(R.id.rl_progress);
        btnLater = (Button) view.findViewById(R.id.btn_later_update_dialog);
        btnDownload = (Button) view.findViewById(R.id.btn_download_update_dialog);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_update_dialog);
        btnLater.setOnClickListener(clickListener);
        btnDownload.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // The dialog width is 90% of the screen width, e.g. 1080 px becomes 1080 * 9 / 10 = 972.
        // Multiplying before dividing keeps the integer math from losing the fraction.
        int screenWidth = (WindowUtils.getScreenWidthAndHeight())[0] * 9 / 10;
        WindowManager.LayoutParams wlps = dialog.getWindow().getAttributes();
        wlps.width = screenWidth;
        wlps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wlps);
        // The dialog is not cancelable, so it closes only through its buttons or a successful
        // download.
        dialog.setCancelable(false);
        dialog.show();
        // The title and content are hidden and the caller's resId prompt is shown instead;
        // tvMessage stays empty until a download begins.
        llTitle.setVisibility(View.INVISIBLE);
        tvContent.setVisibility(View.GONE);
        tvPrompt.setVisibility(View.VISIBLE);
        tvMessage.setText("");
        tvPrompt.setText(GoloApplication.context.getString(resId));
    }
    private TextView tvPrompt;
    private TextView tvMessage;
    private TextView tvPercentage;
    private EditText tvContent;
    private Button btnLater;
    private Button btnDownload;
    private Button btnCancel;
    private ProgressBar mProgress;
    private RelativeLayout rlProgress;
    private LinearLayout llTitle;
    private DiagSoftDownloadData data;
    private HttpHandler<File> httpHandler;
    /**
     * Shared by the three dialog buttons. Each branch does its own work first, then forwards the
     * pressed button to the outer listener if one was given.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_later_update_dialog:
                    dialog.dismiss();
                    cancel();
                    if (listener != null) {
                        listener.onClick(btnLater);
                    }
                    break;
                case R.id.btn_download_update_dialog:
                    // The download starts only when external storage is mounted; otherwise a toast
                    // is shown. The outer listener gets the download click in both cases.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        tvMessage.setText(R.string.update_dialog_progress);
                        rlProgress.setVisibility(View.VISIBLE);
                        tvPercentage.setVisibility(View.VISIBLE);
                        // Later and Download are swapped for Cancel while the transfer runs;
                        // onFailure swaps them back.
                        btnLater.setVisibility(View.GONE);
                        btnDownload.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.VISIBLE);
                        downloadFile(data.getUrl(), saveFilePath);
                    } else {
                        Toast.makeText(GoloApplication.context, R.string.no_sd, Toast.LENGTH_SHORT).show();
                    }
                    if (listener != null) {
                        listener.onClick(btnDownload);
                    }
                    break;
                case R.id.btn_cancel_update_dialog:
                    dialog.dismiss();
                    cancel();
                    if (listener != null) {
                        listener.onClick(btnCancel);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private VehicleConfigInterface vehicleConfigInterface;

    /**
     * The returned handler is stored in httpHandler so cancel can abort the transfer; url comes
     * from the response data and fileName is saveFilePath.
     */
    private void downloadFile(String url, String fileName) {
        httpHandler = HttpMsgCenter.builder(context).getHttpUtils().download(url, fileName, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The dialog is dismissed only while the hosting activity is not finishing.
                // context is cast to Activity here, so this path expects an Activity context.
                if (context != null && !((Activity) context).isFinishing()) {
                    dialog.dismiss();
                }
                CommonUtils.installApk(context, responseInfo.result);
                // For MiniDiag, the update flag in preferences is written false after the
                // installer is started.
                if (isMinidiag) {
                    PreferenceHelper.write(GoloApplication.context, DiagnoseUtils.MINIDIAG_UPDATE_FILENAME, DiagnoseUtils.MINIDIAG_UPDATE_KEY, false);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The partly written file is deleted so no incomplete APK is left at saveFilePath.
                // The dialog stays open with Later and Download shown again for another try.
                File f = new File(saveFilePath);
                if (f.exists()) {
                    f.delete();
                }
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                tvPercentage.setVisibility(View.GONE);
                btnLater.setVisibility(View.VISIBLE);
                btnDownload.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Percentage from bytes: current 512 of total 2048 gives 0.25 * 100 = 25. The
                // float cast avoids integer division, which would give 0 until the end. A total of
                // 0 gives NaN, which the int cast turns into 0.
                int progress = (int) (((float) current / total) * 100);
                mProgress.setProgress(progress);
                tvPercentage.setText(progress + "%");
            }
        });
    }

    /**
     * May be called more than once: the interface is destroyed and nulled only the first time, and
     * the download handler, if one exists, is cancelled.
     */
    public void cancel() {
        if (vehicleConfigInterface != null) {
            vehicleConfigInterface.destroy();
            vehicleConfigInterface = null;
        }
        if (httpHandler != null) {
            httpHandler.cancel(true);
        }
    }
}
