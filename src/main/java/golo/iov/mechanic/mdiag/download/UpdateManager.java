/*
 * Shows an app-update dialog, downloads the new APK with OkGo and hands the file to the installer.
 * Callers either pass a ready UpdateInfo to startDownload, or call showDialogBefore for a loading
 * state and then setData to fill in the text. setData uses views built by showUpdateDialog, so it
 * must come second. Requests are tagged with this instance, and cancel() runs on every dialog
 * dismissal, which stops a download in flight.
 */
package golo.iov.mechanic.mdiag.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.jess.arms.utils.UiUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import common.utils.CommonUtils;
import common.utils.Constant;
import common.utils.DiagnosUtils;

import golo.iov.mechanic.mdiag.R;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class UpdateManager {
    private Context context;
    private Dialog dialog;
    private ProgressBar mProgress;
    private EditText tvContent;
    private TextView tvMessage, tvPercentage;
    private TextView tvPrompt;
    private Button btnLater, btnDownload, btnCancel;
    private RelativeLayout loading_layout;
    private LinearLayout llTitle, rl_message_update_dialog, install_area;
    private RelativeLayout rlProgress;
    /**
     * Folder and file name are set together by startDownload or setData; both the download and the
     * install button join them into one path.
     */
    private String saveFilePath = null;
    private String mFileName;
    private UpdateInfo updateInfo = null;
    private Button btn_download_update_install;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * A null info is ignored and no dialog appears.
     */
    public void startDownload(UpdateInfo info) {
        if (info != null) {
            updateInfo = info;
            saveFilePath = Constant.DIAG_GEN_PATH + "apk" + File.separator;
            mFileName = DiagnosUtils.getFileName(info.getUrl());
            showUpdateDialog(false);
        }
    }

    public void showDialogBefore() {
        showUpdateDialog(true);
    }

    /**
     * Builds a new Dialog on each call and rebinds every view field to it. With isLoading the
     * message area is hidden and download isn't clickable until setData; otherwise updateInfo must
     * already be set because its version and remark are read here.
     */
    public void showUpdateDialog(boolean isLoading) {
        dialog = new Dialog(context);
        View v = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        llTitle = (LinearLayout) v.findViewById(R.id.ll_title);
        install_area = (LinearLayout) v.findViewById(R.id.install_area);
        mProgress = (ProgressBar) v.findViewById(R.id.pb_update_dialog);
        tvPrompt = (TextView) v.findViewById(R.id.tv_no_minidiag_prompt);
        tvContent = (EditText) v.findViewById(R.id.tv_content_update_dialog);
        loading_layout = (RelativeLayout) v.findViewById(R.id.loading_layout);
        tvMessage = (TextView) v.findViewById(R.id.tv_message_update_dialog);
        tvPercentage = (TextView) v.findViewById(R.id.tv_percentage_update_dialog);
        rlProgress = (RelativeLayout) v.findViewById(R.id.rl_progress);
        btnLater = (Button) v.findViewById(R.id.btn_later_update_dialog);
        btnDownload = (Button) v.findViewById(R.id.btn_download_update_dialog);
        btnCancel = (Button) v.findViewById(R.id.btn_cancel_update_dialog);
        btn_download_update_install = (Button) v.findViewById(R.id.btn_download_update_install);
        rl_message_update_dialog = (LinearLayout) v.findViewById(R.id.rl_message_update_dialog);
        btnLater.setOnClickListener(clickListener);
        btnDownload.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        if (isLoading) {
            rl_message_update_dialog.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            loading_layout.setVisibility(View.VISIBLE);
            btnDownload.setClickable(false);
        } else {
            rl_message_update_dialog.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            btnDownload.setClickable(true);
            tvContent.setText(
                    context.getString(R.string.update_one) + updateInfo.getVision_no() + "\n" + context.getString(R.string.update_two) + "\n" + updateInfo.getRemark());
            // A forced update drops the later button and gives the download button a fixed 165dp
            // width.
            if (updateInfo.isBanNotUpdate) {
                btnLater.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiUtils.dip2px(165), LinearLayout.LayoutParams.WRAP_CONTENT);
                btnDownload.setLayoutParams(lp);
            }
        }

        btn_download_update_install.setOnClickListener(clickListener);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Any dismissal, including the one after a successful download, cancels requests tagged
        // with this manager.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancel();
            }
        });
        // Example: a 1080 px wide screen gives a 972 px wide dialog.
        int width = UiUtils.getScreenWidth() * 9 / 10;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        // Back key and outside touches don't close it; only the buttons and a finished download
        // do.
        dialog.setCancelable(false);
        dialog.show();
        tvPrompt.setText(context.getString(R.string.remote_minidiag_package));
        llTitle.setVisibility(View.INVISIBLE);
        tvContent.setVisibility(View.VISIBLE);
        tvPrompt.setVisibility(View.VISIBLE);
        tvMessage.setText("");
    }

    /**
     * Repeats the non-loading setup of showUpdateDialog on a dialog that is already showing.
     */
    public void setData(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        saveFilePath = Constant.DIAG_GEN_PATH + "apk" + File.separator;
        mFileName = DiagnosUtils.getFileName(updateInfo.getUrl());
        loading_layout.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        rl_message_update_dialog.setVisibility(View.VISIBLE);
        btnDownload.setClickable(true);
        tvContent.setText(
                context.getString(R.string.update_one) + updateInfo.getVision_no() + "\n" + context.getString(R.string.update_two) + "\n" + updateInfo.getRemark());
        if (updateInfo.isBanNotUpdate) {
            btnLater.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UiUtils.dip2px(165), LinearLayout.LayoutParams.WRAP_CONTENT);
            btnDownload.setLayoutParams(lp);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_later_update_dialog:// 下次安装
                // updateInfo may still be null while the loading state is shown. For a forced
                // update only the request is cancelled and the dialog stays.
                if (updateInfo != null && updateInfo.isBanNotUpdate) {
                    cancel();
                } else {
                    dismisDialog();
                    cancel();
                }
                break;
            case R.id.btn_download_update_dialog:// 现在更新
                // The APK is written under DIAG_GEN_PATH, so mounted external storage is required;
                // otherwise only a toast appears.
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    tvMessage.setText(R.string.update_dialog_progress);
                    rlProgress.setVisibility(View.VISIBLE);
                    btnLater.setVisibility(View.GONE);
                    btnDownload.setVisibility(View.GONE);
                    install_area.setVisibility(View.VISIBLE);
                    // Install stays disabled until downloadProgress reports the whole file.
                    btn_download_update_install.setClickable(false);
                    rl_message_update_dialog.setVisibility(View.VISIBLE);
                    downloadFile(updateInfo.getUrl(), saveFilePath);
                } else {
                    Toast.makeText(context, R.string.no_sd_card, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel_update_dialog:// 取消更新
                // A forced update stops the download and restores the pre-download buttons but
                // keeps the dialog; otherwise the dialog closes.
                if (updateInfo.isBanNotUpdate) {
                    cancel();
                    tvMessage.setText(R.string.update_dialog_message);
                    rlProgress.setVisibility(View.GONE);
                    if (!updateInfo.isBanNotUpdate) {
                        btnLater.setVisibility(View.VISIBLE);
                    }
                    btnDownload.setVisibility(View.VISIBLE);
                    install_area.setVisibility(View.GONE);
                } else {
                    dismisDialog();
                    cancel();
                }
                break;
            case R.id.btn_download_update_install:// 安装
                // Uses the same folder and name FileCallback was given, so it points at the
                // downloaded APK.
                CommonUtils.installApks(context, new File(saveFilePath + mFileName));
                break;
            }
        }
    };

    private void downloadFile(String url, String destPath) {
        // The tag lets cancel() stop exactly this manager's requests.
        OkGo.get(url)//
                .tag(this)//
                .execute(new FileCallback(destPath, mFileName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // Install starts at once and the dialog closes, which also triggers
                        // cancel() through the dismiss listener.
                        CommonUtils.installApks(context, file);
                        dismisDialog();
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        Timber.e("progress" + progress);
                        // progress runs from 0 to 1; 0.456 is truncated to 45, set on the bar and
                        // shown as "45%".
                        int mProgress1 = (int) (progress * 100);
                        mProgress.setProgress(mProgress1);
                        tvPercentage.setText(mProgress1 + "%");
                        // An exact comparison with 1, so install is enabled only once the whole
                        // file is reported.
                        if (progress == 1) {
                            btn_download_update_install.setClickable(true);
                        }
                    }
                });
    }

    private void dismisDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        OkGo.getInstance().cancelTag(this);
    }
}
