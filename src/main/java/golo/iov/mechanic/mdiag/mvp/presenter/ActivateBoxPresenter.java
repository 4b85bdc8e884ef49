/*
 * Runs box activation and firmware repair for the activation screen. Activation sends the serial
 * and password, adding location and a sign flag for some serials. On an accepted code it stores
 * the serial in the "serialNo" preference and routes to the main screen. Repair reads that
 * preference, asks the model for the newest bin version, and downloads the zip into a per-serial
 * folder. Depending on a serial prefix check, the zip is then unzipped or moved beside a version
 * ini, and a "success" result opens an external repair activity. Requests run on io threads,
 * report on the main thread, and stop when the view is destroyed.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import common.UserInfoManager;
import common.utils.CommonUtils;
import common.utils.Constant;
import common.utils.DiagnosUtils;
import common.utils.LocationUtils;
import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.SoftMaxVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import okhttp3.Call;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Activity-scoped, so one instance serves one activation screen; ActivateBoxPresenter_Factory
 * builds it from injected providers.
 */
@ActivityScope
public class ActivateBoxPresenter extends BasePresenter<ActivateBoxContract.Model, ActivateBoxContract.View> {
    /**
     * Handed to the ErrorHandleSubscriber in activate and getLinkUrl; set to null in onDestroy.
     */
    private RxErrorHandler mErrorHandler;
    /**
     * Supplies strings, preferences and the context used to start the external repair activity;
     * set to null in onDestroy.
     */
    private Application mApplication;
    private ImageLoader mImageLoader;
    /**
     * Starts the browser intent built in getLinkUrl; set to null in onDestroy.
     */
    private AppManager mAppManager;
    /**
     * Read in the constructor and refreshed by repairFirm. The download path, the request sign, the
     * unzip target and the repair extra all use this cached value, not a fresh read of the preference.
     */
    private String serialNo;

    /**
     * Every argument comes from a provider in ActivateBoxPresenter_Factory.get, in this parameter
     * order.
     */
    @Inject
    public ActivateBoxPresenter(ActivateBoxContract.Model model, ActivateBoxContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        serialNo = DataHelper.getStringSF(mApplication, "serialNo");
    }

    /**
     * Public entry from the view, passing both values unchanged to activate.
     */
    public void registerProduct(String serialNot, String password) {
        activate(serialNot, password);
    }

    /**
     * The serial passed here is the one registered. Only a success response (code 0 or 10000)
     * writes it to the "serialNo" preference.
     */
    private void activate(final String serialNot, String password) {
        // The entity is built from the current user id and token, and the same user id is also set
        // as the account field.
        RegisterProductEntity registerProductEntity = new RegisterProductEntity(UserInfoManager
                .getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        registerProductEntity.setaCc(UserInfoManager.getInstance().getUser_id());
        registerProductEntity.setbSerialNo(serialNot);
        registerProductEntity.setcVenderCode(Constant.VENDERCODE);
        registerProductEntity.setdPassword(password);
        registerProductEntity.seteClientType("android");
        //设置经纬度和签名标志
        if (CommonUtils.iseasydiag3(serialNot)) {
            String lon;// 经度
            String lat;// 纬度
            // If getLocation yields null, getLongitude throws and the catch sends "0" for both
            // values, so activation still goes ahead without a position.
            try {
                Location location = LocationUtils.getLocation(mApplication);
                lon = String.valueOf(location.getLongitude());
                lat = String.valueOf(location.getLatitude());
            } catch (NullPointerException npe) {
                lon = "0";
                lat = "0";
                npe.printStackTrace();
            }
            registerProductEntity.setfLon(lon);
            registerProductEntity.setgLat(lat);
            registerProductEntity.setSign(true);
        } else {
            registerProductEntity.setSign(false);
        }
        // The request runs on the io scheduler, callbacks come on the main thread, and the
        // subscription ends with the view's destroy event.
        mModel.registerProductForPad(registerProductEntity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<RegisterProductResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        // Calling super lets RxErrorHandler handle the error first; the log and
                        // the generic failure text follow.
                        super.onError(t);
                        Timber.e(t.getMessage());
                        mRootView.showMessage(mApplication.getString(R.string.activiteBox_failed));
                    }

                    @Override
                    public void onNext(RegisterProductResponse registerpadResponse) {
                        // Code 0 persists the serial, opens the main route, and closes this
                        // screen, in that order.
                        if (registerpadResponse != null && registerpadResponse.getCode() == 0) {
                            mRootView.showMessage(mApplication.getString(R.string.activiteBox_success));
                            DataHelper.SetStringSF(mApplication.getApplicationContext(), "serialNo", serialNot);
                            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://Main"));
                            mRootView.killMyself();
                        } else {
                            // Any other code is first mapped to a specific message. The generic
                            // failure message is then shown as well, except for 10000.
                            swithCode(registerpadResponse.getCode());
                            if (registerpadResponse.getCode() == 10000) {
                                DataHelper.SetStringSF(mApplication.getApplicationContext(), "serialNo", serialNot);
                            } else {
                                mRootView.showMessage(mApplication.getString(R.string.activiteBox_failed));
                            }
                        }
                    }
                });
    }

    /**
     * Maps a non-zero response code to view actions: 10000 shows success and calls setResult, -2
     * closes the screen, and each other listed code shows its own text through showErrorMsg. An
     * unlisted code does nothing here, so the generic failure message from activate is the only
     * feedback. Example: 651 shows technician_port_have_reg, then activate adds
     * activiteBox_failed.
     */
    private void swithCode(int code) {
        switch (code) {
            case 10000:
                mRootView.showMessage(mApplication.getString(R.string.activiteBox_success));
                // 10000 is treated as success on the view side; activate persists the serial.
                mRootView.setResult();
                break;
            // Closes the screen with no message of its own; activate still shows the generic
            // failure, since -2 is not 10000.
            case -2:
                mRootView.killMyself();
                break;
            case -1:
                mRootView.showErrorMsg(mApplication.getString(R.string.activiteBox_failed));
                break;
            // 405 and 658 show the same serial-not-exist text.
            case 405:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_serialNo_not_exist));
                break;
            case 500:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_notic_serv));
                break;
            case 398:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_notic_can_register_one_divice));
                break;
            case 658:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_serialNo_not_exist));
                break;
            case 650:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_port_not_seller));
                break;
            case 651:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_port_have_reg));
                break;
            case 652:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_port_have_nullify));
                break;
            case 655:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_iden_code_wrong));
                break;
            case 656:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_port_delcar));
                break;
            case 659:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_port_others_reg));
                break;
            case 660:
                mRootView.showErrorMsg(mApplication.getString(R.string.technician_port_product_null));
                break;
        }
    }

    /**
     * The request always sends the fixed app_id "142". Nothing opens when the result, its data or
     * its shop url is empty.
     */
    public void getLinkUrl() {
        Map<String, String> parasm = new HashMap();
        parasm.put("app_id", "142");
        // Same threading and lifecycle binding as activate; errors reach only RxErrorHandler,
        // because onError is not overridden here.
        mModel.getLinkUrl(parasm).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResult<LinkUrlEntity>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResult<LinkUrlEntity> linkUrlEntityBaseResult) {
                        if (linkUrlEntityBaseResult != null
                                && linkUrlEntityBaseResult.getData() != null
                                && !TextUtils.isEmpty(linkUrlEntityBaseResult.getData().getShop_url())) {
                            String purchaseurl = linkUrlEntityBaseResult.getData().getShop_url();
                            // An implicit VIEW intent with the shop url as data leaves the choice
                            // of handling app to the system.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(purchaseurl);
                            intent.setData(content_url);
                            mAppManager.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Runs the base teardown first, then releases four injected helpers; the cached serial is
     * kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }

    /**
     * 修复固件
     */
    public void repairFirm() {
        // Reads the preference fresh and refreshes the cached field, so a serial stored after
        // construction still counts as activated and is used for the download.
        serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        // TextUtils.isEmpty covers both null and "", so a missing preference stops the repair with
        // a toast and no loading state.
        if (TextUtils.isEmpty(serialNo)) {
            Toast.makeText(mApplication.getApplicationContext(), "you should activate a box first", Toast.LENGTH_SHORT).show();
        } else {
            // The loading shown here is hidden again in the version-request error path or in the
            // download callbacks.
            mRootView.showLoading();
            // The serial is passed as the version number argument, so versionNo and
            // productSerialNo both carry it.
            getDownloadBinVersion(serialNo);
        }
    }

    // 获取用户激活设备下载最新的DownloadBin文件
    public void getDownloadBinVersion(final String versionNo) {
        // The request carries user id, token, client type, display language, the given version
        // number and the cached serial; setSign is called only after every field is set.
        GetDownloadBinMaxVersionEntity ezDiagMaxDownLoadSoftEntity = new GetDownloadBinMaxVersionEntity
                (UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        ezDiagMaxDownLoadSoftEntity.setClientType("android");
        ezDiagMaxDownLoadSoftEntity.setDisplayLan(Constant.DISPLAY_LAN);
        ezDiagMaxDownLoadSoftEntity.setVersionNo(versionNo);
        ezDiagMaxDownLoadSoftEntity.setProductSerialNo(serialNo);
        ezDiagMaxDownLoadSoftEntity.setCc(UserInfoManager.getInstance().getUser_id());
        ezDiagMaxDownLoadSoftEntity.setSign();
        mModel.getBinFileMaxVersionForEzDiag(ezDiagMaxDownLoadSoftEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<GetDownloadBinMaxVersionResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Failures are logged and reported. No download starts and the loading
                        // state set by repairFirm is cleared.
                        Timber.e(t.getMessage());
                        mRootView.hideLoading();
                        mRootView.showMessage("firmware download failed");
                    }

                    @Override
                    public void onNext(GetDownloadBinMaxVersionResponse getDownloadBinMaxVersionResponse) {
                        // Without a response and its SoftMaxVersion, no download starts.
                        if (getDownloadBinMaxVersionResponse != null &&
                                getDownloadBinMaxVersionResponse.getSoftMaxVersion() != null) {
                            SoftMaxVersion softMaxVersion = getDownloadBinMaxVersionResponse.getSoftMaxVersion();
                            // Only the version number and detail id are copied; the id becomes a
                            // string because it is sent as a parameter and hashed into the sign.
                            SoftMaxVersion dto = new SoftMaxVersion();
                            dto.setVersionNo(softMaxVersion.getVersionNo());
                            dto.setVersionDetailId(String.valueOf(softMaxVersion.getVersionDetailId()));
                            downloadDownloadBin(dto);
                        }
                    }
                });
    }

    /**
     * 下载DownloadBin文件
     *
     * @param dto DownloadBin版本信息
     */
    private void downloadDownloadBin(SoftMaxVersion dto) {
        // Example: serial "123" and version "1.2.3" save Download_X431iDiag_V1_2_3.zip under
        // DIAG_GEN_PATH + "123" + separator + "DIAGNOSTIC".
        String saveFileSelPath = Constant.DIAG_GEN_PATH + serialNo + File.separator + "DIAGNOSTIC";
        String saveFileName = "Download_X431iDiag_" + "V" + dto.getVersionNo().replace(".", "_") + ".zip";
        // Held in a final local so the download callback can hand it to unZipFile.
        final String version = new String(dto.getVersionNo());

        String selfCC = UserInfoManager.getInstance().getUser_id();
        String token = UserInfoManager.getInstance().getToken();
        // The sign is the MD5 of serial, version detail id and token joined in that order;
        // changing any part or the order changes the header value.
        String sign = MD5Util.MD5(serialNo + dto.getVersionDetailId() + token);
        File files = new File(saveFileSelPath);
        // Creates every missing parent folder so FileCallBack has a directory to write the zip
        // into.
        if (!files.exists()) {
            files.mkdirs();
        }
        final String finalSaveFileSelPath = saveFileSelPath;
        final String finalSaveFileName = saveFileName;
        // cc and sign travel as request headers, while versionDetailId and serialNo are sent as
        // GET parameters.
        Map<String, String> headParams = new HashMap<>();
        headParams.put("cc", selfCC);
        headParams.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("versionDetailId", dto.getVersionDetailId());
        params.put("serialNo", serialNo);
        String url = "https://downloads.example/public/downloadPublicSoftWs.action";
        // Serials passing isMatchEasyDiag30AndMasterEncryptPrefix use the public-soft endpoint,
        // all others the phone-soft one; unZipFile applies the same check to choose how the zip is
        // handled.
        if (!DiagnosUtils.isMatchEasyDiag30AndMasterEncryptPrefix(serialNo)) {
            url = "https://downloads.example/public/downloadPhoneSoftWs.action";
        }
        OkHttpUtils.get()//
                .tag(this)//
                .url(url)//
                .headers(headParams)//
                .params(params)//
                .build()//
                .execute(new FileCallBack(files.getPath(), saveFileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.debugInfo(e.getMessage());
                        mRootView.hideLoading();
                        mRootView.showMessage("firmware download failed");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Timber.e("onResponse");
                        mRootView.hideLoading();
                        // Extraction starts once the file is fully written, from onResponse.
                        unZipFile(version, finalSaveFileSelPath, finalSaveFileName);//解压
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress is only logged and never passed to the view.
                        super.inProgress(progress, total, id);
                        Timber.e("progress" + progress);
                    }
                });
    }


    /**
     * 解压文件
     *
     * @param binVersion  DownloadBin文件的版本信息
     * @param saveDirPath 要解压的文件路径
     * @param fileName    要解压的文件
     */
    private void unZipFile(final String binVersion, final String saveDirPath, final String fileName) {
        final String downloadPath = saveDirPath;
        // The unzip branch extracts into the serial's root folder, one level above the DIAGNOSTIC
        // folder that holds the zip.
        final String destDirPath = Constant.DIAG_GEN_PATH + serialNo + File.separator;
        // The file work runs inside Observable.create on the io scheduler and emits one result
        // string, of which only "success" is acted on.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String result = "fail";
                // Non-matching serials are extracted by DiagnosUtils.unZip and its returned string
                // is passed on; matching serials skip extraction and downloadbinSave moves the zip
                // itself.
                if (!DiagnosUtils.isMatchEasyDiag30AndMasterEncryptPrefix(serialNo)) {
                    result = DiagnosUtils.unZip(downloadPath + File.separator + fileName, destDirPath, false);
                } else {
                    boolean isSuccess = downloadbinSave(binVersion, downloadPath + File.separator + fileName, saveDirPath);
                    if (isSuccess) {
                        result = "success";
                    } else {
                        result = "fail";
                    }
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Any other result ends the flow with no message.
                        if ("success".equals(s)) {
                            LogUtils.debugInfo(mApplication.getString(R.string.download_downloadbin_success));
                            intoRepair();
                        }
                    }
                });
        // This runs as soon as the io work is subscribed, before its result arrives.
        mRootView.hideLoading();
    }

    /**
     * Only runs when the external package is installed; the explicit component and
     * FLAG_ACTIVITY_NEW_TASK are needed because the start uses the application context, not an
     * activity.
     */
    private void intoRepair() {
        if (DiagnosUtils.isInstallDiagnos(mApplication.getApplicationContext(), "com.renvenix.golomasterdiag")) {
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.renvenix.golomasterdiag", "com.renvenix.x431pro.activity.FirmwareFixAcitvity");
                intent.setComponent(cn);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle mBundle = new Bundle();
                mBundle.putString("serialNo", serialNo);
                intent.putExtras(mBundle);
                mApplication.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renames the downloaded file to saveFileDirPath/Configure/Download/DOWNLOAD.bin and writes
     * DOWNLOAD.ini beside it with an [Info] section and a Version line. It returns true only when
     * both the rename and the ini write succeed. Example: directory ".../DIAGNOSTIC" and version
     * "1.2.3" give .../DIAGNOSTIC/Configure/Download/DOWNLOAD.bin and an ini reading "[Info]" then
     * "Version=1.2.3".
     */
    public boolean downloadbinSave(String version, String filePath, String saveFileDirPath) {
        StringBuilder pathBuilder = new StringBuilder(saveFileDirPath);
        // A separator is added only when missing, so an input ending in one does not get it twice.
        if (!saveFileDirPath.endsWith(File.separator)) {
            pathBuilder.append(File.separator);
        }
        pathBuilder.append("Configure")
                .append(File.separator)
                .append("Download");
        File downloadTarget = new File(String.format("%s%s%s", pathBuilder.toString(), File.separator, "DOWNLOAD.bin"));
        File downloadINI = new File(String.format("%s%s%s", pathBuilder.toString(), File.separator, "DOWNLOAD.ini"));
        boolean result = false;
        try {
            if (!downloadTarget.getParentFile().exists()) {
                downloadTarget.getParentFile().mkdirs();
            }

            File downloadSource = new File(filePath);
            // File.renameTo moves rather than copies and reports failure by returning false
            // instead of throwing; on false no ini is written.
            result = downloadSource.renameTo(downloadTarget);
            if (result) {//移动文件
                Log.d(TAG, String.format("file rename success  source path：%1$s target path：%2$s",
                        downloadSource.getAbsolutePath(), downloadTarget.getAbsolutePath()));
            } else {
                Log.d(TAG, String.format("file rename fail  source path：%1$s  target path：%2$s",
                        downloadSource.getAbsolutePath(), downloadTarget.getAbsolutePath()));
            }
            if (result) {
                FileOutputStream fileOutputStream = new FileOutputStream(downloadINI);
                // The ini is written as US-ASCII, with no newline after the Version line.
                OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, Charset.forName("US-ASCII"));
                writer.write("[Info]\n");
                writer.write(String.format("Version=%s", version));
                writer.close();
                fileOutputStream.close();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadTarget.exists()) {
                downloadTarget.delete();
            }
            if (downloadINI.exists()) {
                downloadINI.delete();
            }
            try {
                result = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

}
