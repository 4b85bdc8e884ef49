/*
 * Loads the locally stored list of special tools into a list screen and decides what happens when
 * a tool is tapped. The constructor binds the adapter to the shared dtos list, so getSpecialTools
 * refills that list in place and then notifies the adapter. A tap goes through intoDiagnos, which
 * leads to one of four outcomes: a register prompt, launching the external diagnostic activity
 * through toDiagnos, the software details page through intoSoftInfo, or an update check.
 * checkUpdate sends request parameters to the model and hands the parsed UpdateInfo to the view.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;
import common.WEApplication;
import common.utils.CommonUtils;
import common.utils.Constant;
import common.utils.DiagnosUtils;
import common.utils.LanguageUtils;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.activity.UpdateSoftwareActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.SpecialToolsAdapter;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 专项工具Presenter
 */
@ActivityScope
public class SpecialToolsPresenter extends BasePresenter<SpecialToolsContract.Model, SpecialToolsContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private Dialog dialog;
    /**
     * Used both to read the stored tool lists and to convert untyped update data into UpdateInfo.
     */
    private Gson mGson;
    private SpecialToolsAdapter mAdapter;
    /**
     * The adapter's backing list, handed over in the constructor. It has to be changed in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<DiagSoftBaseInfoDTO> dtos = new ArrayList<>();
    /**
     * Filled during each load and passed to the view. It holds only the
     * purchased-but-not-downloadable entries and is kept apart from the adapter.
     */
    private List<DiagSoftBaseInfoDTO> isDownloadDtos = new ArrayList<>();

    /**
     * Builds the adapter over the still-empty dtos list and gives it to the view before any data
     * is loaded. Rows appear only after getSpecialTools fills the list.
     */
    @Inject
    public SpecialToolsPresenter(SpecialToolsContract.Model model, SpecialToolsContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mGson = gson;
        mAdapter = new SpecialToolsAdapter(dtos, mImageLoader);
        mRootView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // The item is read back from the adapter by position, so it is the same object as
                // the row that was tapped.
                intoDiagnos(mAdapter.getItem(position));
            }
        });
    }

    /**
     * Reads the tool list on the io thread and fills dtos on the main thread (initData and onResume
     * both load, and two loads filling the shared lists at once left rows twice). Only the
     * purchased-but-not-downloaded subset goes to the view; the full list reaches the screen through
     * the shared dtos.
     */
    public void getSpecialTools() {
        // The view's layout state is set to 4 before the read. onNext later sets it to 0, and
        // onError sets it to 2.
        mRootView.setLoadingLayout(4);
        Observable.create(new Observable.OnSubscribe<List<DiagSoftBaseInfoDTO>>() {
            @Override
            public void call(Subscriber<? super List<DiagSoftBaseInfoDTO>> subscriber) {
                // Exactly one list (null when none is stored) is emitted and onCompleted is never
                // called.
                subscriber.onNext(DiagnosUtils.getSpecialToolsList(mApplication.getApplicationContext(), mGson));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<List<DiagSoftBaseInfoDTO>>(mErrorHandler) {
                    @Override
                    public void onError(Throwable e) {
                        // Passing the error to super first lets the injected RxErrorHandler see it
                        // before the local logging and layout change.
                        super.onError(e);
                        LogUtils.debugInfo(e.getMessage());
                        mRootView.setLoadingLayout(2);
                    }

                    @Override
                    public void onNext(List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs) {
                        // Both lists are cleared before refilling so a repeated call does not
                        // duplicate rows. A null result leaves both empty.
                        dtos.clear();
                        isDownloadDtos.clear();
                        if (diagSoftBaseInfoDTOs != null)
                            for (DiagSoftBaseInfoDTO dto : diagSoftBaseInfoDTOs) {
                                // For example, purchased 1 with downloadable 0 lands in both
                                // lists, while purchased 1 with downloadable 1 lands only in dtos.
                                if (dto.getPurchased() == 1 && dto.getIsDownloadable() == 0) {
                                    //已购买但未下载
                                    isDownloadDtos.add(dto);
                                }
                                dtos.add(dto);
                            }
                        mRootView.setLoadingLayout(0);
                        mRootView.showDownloadData(isDownloadDtos);
                        // The adapter reads dtos directly, so it is told to redraw only after the
                        // whole list has been rebuilt.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 进入工具
     *
     */
    private void intoDiagnos(DiagSoftBaseInfoDTO diagSoftBaseInfoDTO) {
        // The serial number check comes first. Without one, neither the install check nor the
        // stored soft info is looked at.
        if (!checkSerialNo()) {
            mRootView.showRegisterDiaglog();
        } else {
            if (DiagnosUtils.isInstallDiagnos(mApplication.getApplicationContext(), "com.renvenix.golomasterdiag")) {
                // Reads the stored record for the tapped package again instead of using the row
                // object, so its download state and local path come from the current stored data.
                DiagSoftBaseInfoDTO dto = DiagnosUtils.getSoftInfoBySoftPackageId(mApplication.getApplicationContext(),
                        mGson, diagSoftBaseInfoDTO.getSoftPackageId());
                // When no stored record matches the package id, the tap does nothing and no
                // message is shown.
                if (dto != null) {
                    String lastLanguage = DataHelper.getStringSF(mApplication.getApplicationContext(), "language");
                    // Opens the tool directly only if all three conditions hold: it is
                    // downloadable (1), it has a local path, and its language matches the saved
                    // one or no language is saved. For example, saved "" with lanId "X" passes,
                    // and saved "X" with lanId "X" passes. Saved "X" with lanId "Y" goes to the
                    // details page when online and to the network warning when offline.
                    if (dto.getIsDownloadable() == 1 && !TextUtils.isEmpty(dto.getLocalPath())&&
                            (TextUtils.equals(dto.getLanId(), lastLanguage)||TextUtils.isEmpty(lastLanguage))) {
                        toDiagnos(dto);
                    }else if (CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())){
                        intoSoftInfo(dto);
                    }else {
                        mRootView.showMessage(mApplication.getString(R.string.network_warning));
                    }
                }
            } else {
                // Reached when the diagnostic package is not installed, so the user is offered its
                // install or update instead.
                checkDiagnosUpdate();
            }
        }
    }
    /**
     * 检查序列号
     */
    public boolean checkSerialNo() {
        // True for any non-empty saved serial number; both null and "" count as missing.
        String serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        return !TextUtils.isEmpty(serialNo);
    }

    /**
     * 进入最新工具
     */
    private void toDiagnos(DiagSoftBaseInfoDTO dto) {
        // A plain string concatenation, so the stored local path must start with a separator or
        // the two names run together.
        String diagDir = Environment.getExternalStorageDirectory() + dto.getLocalPath();
        // A missing folder sends the user to the details page, even when the stored record says
        // the tool is downloadable.
        if (new File(diagDir).exists()) {
            Intent intent = new Intent();
            // The explicit component targets one activity in the other package. NEW_TASK is needed
            // because the activity is started from the Application context, not from an Activity.
            ComponentName comp = new ComponentName("com.renvenix.golomasterdiag",
                    "com.renvenix.x431pro.activity.diagnose.DiagnoseActivity");
            intent.setComponent(comp);
            intent.setAction("golomaster.diagnostic.request");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putString("diag_input_type", "0");
            // EOBD packages always send the literal "EOBD" as car_name; every other package sends
            // its soft name.
            bundle.putString("car_name", Constant.EOBD.equals(dto.getSoftPackageId()) ? "EOBD" : dto.getSoftName());//软件包名(非多语言)
            bundle.putString("car_name_zh", dto.getSoftName());//软件包名称(多语言)
            bundle.putString("serial_num", DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo"));//序列号
            bundle.putString("softpackage_id", dto.getSoftPackageId());//升级包编号
            // Prefers version_list and falls back to the single versionNo when the list is empty
            // or null.
            bundle.putString("version_list", TextUtils.isEmpty(dto.getVersion_list()) ? dto.getVersionNo() : dto.getVersion_list());//版本号
            // A null lanId leaves soft_lan out of the bundle. A value that fails to parse, or a
            // getLanguage call that throws, sets "EN" instead.
            try {
                if (dto.getLanId() != null) {
                    bundle.putString("soft_lan", LanguageUtils.getLanguage(Integer.parseInt(dto.getLanId().trim())));//语言
                }
            } catch (Exception e) {
                bundle.putString("soft_lan", "EN");
                e.printStackTrace();
            }
            bundle.putString("path", dto.getLocalPath());
            bundle.putString("user_id", UserInfoManager.getInstance().getUser_id());
            bundle.putString("token", UserInfoManager.getInstance().getToken());
            bundle.putString("app_id", "142");
            bundle.putString("ver_value", WEApplication.APP_VERSION);
            //语言编号为1002或221时标志为0
            bundle.putString("flag", "1002".equals(String.valueOf(LanguageUtils.getLanId())) || "221".equals(String.valueOf(LanguageUtils.getLanId())) ? "0" : "1");

            bundle.putString("technician_lat", TechnicianConfig.technician_lat);
            bundle.putString("technician_lon", TechnicianConfig.technician_lon);

            intent.putExtras(bundle);
            mApplication.startActivity(intent);
        } else {
            intoSoftInfo(dto);
        }
    }
    /**
     * 进入软件信息界面
     */
    private void intoSoftInfo(DiagSoftBaseInfoDTO dto){
        // The icon URL is encoded because it is itself a URL whose characters would break the
        // query string. softId is inserted as is.
        Routers.open(mApplication.getApplicationContext(),
                Uri.parse("M-Diag://SoftwareDetails?softId=" + dto.getSoftId() + "&isTool=1&iconUrl="+Uri.encode(dto.getIconUrl())));
    }

    /**
     * 启动x431版本升级检查请求
     */
    public void checkDiagnosUpdate() {
        mRootView.showUpdateGoloDialogBefore();
        // No installed version is known on this path, so "0.0.0" is sent as the current version
        // together with the diagnostic app's id.
        checkUpdate("0.0.0", Constant.X431_Golo_Diag_APP_ID, true);
    }

    /**
     * Builds the update query from the display language in lower case, the given version and the
     * app id, with is_test fixed at "0". isDiagnos is passed through to the model unchanged.
     */
    public void checkUpdate(String version_no, String appid, final boolean isDiagnos) {
        Map<String, String> params = new HashMap<>();
        params.put("language", Constant.DISPLAY_LAN.toLowerCase());
        params.put("vision_no", version_no);
        params.put("app_id", appid);
        params.put("is_test", "0");
        mModel.checkGoloUpte(params, isDiagnos).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<BaseResult<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are only logged, so the user sees nothing when the update check
                    // fails.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<Object> stringBaseResult) {
                        // The data is typed as Object, so it is written back to JSON and parsed
                        // again into UpdateInfo.
                        if (!TextUtils.isEmpty(stringBaseResult.getData().toString())) {
                            String result = mGson.toJson(stringBaseResult.getData());
                            UpdateInfo updateinfo = mGson.fromJson(result, new TypeToken<UpdateInfo>() {
                            }.getType());
                            if (updateinfo != null) {
                                // Any is_force value other than exactly "0", null included, marks
                                // the update as forced. For example, "1" gives true and "0" gives
                                // false.
                                updateinfo.isBanNotUpdate = "0".equals(updateinfo.getIs_force()) ? false : true;
                                mRootView.updateGolo(updateinfo);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Drops the presenter's references and closes the dialog if one is open. After this, no
        // method that reads mApplication or dtos may run.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        this.dtos = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void updateSoftware(List<DiagSoftBaseInfoDTO> dtos) {
        // Reads the locally installed soft list from storage. It is this list that is sent to the
        // update screen below.
        List<DiagSoftBaseInfoDTO> localSpDiagnosList = DiagnosUtils.getLocalSoft(mGson, mApplication);
        for (DiagSoftBaseInfoDTO dto : localSpDiagnosList) {
            // Adds every local entry whose package id starts with RESET to the list the caller
            // passed in.
            if (!"DEMO".equals(dto.getSoftPackageID()) && !"EOBD2".equals(dto.getSoftPackageID()) && dto.getSoftPackageID().startsWith("RESET")) {
                dtos.add(dto);
            }
        }

        // Opens the update screen with the full local list, marked with isTool "1".
        Intent intent = new Intent(mApplication, UpdateSoftwareActivity.class);
        intent.putExtra("list", (Serializable) localSpDiagnosList);
        intent.putExtra("isTool", "1");
        mRootView.launchActivity(intent);
    }
}
