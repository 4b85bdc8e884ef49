/*
 * Loads the diagnosis software list for a vehicle-diagnosis screen into a list shared with the
 * adapter, and routes row taps either to a purchase page or into diagnosis. Online,
 * queryLatestDiagSofts either shows only a purchase entry or queries the model. The query path
 * filters the result, removes duplicate names and compares each entry with locally stored packages
 * to flag renewal or download. Offline it shows the locally saved bought list instead. A tap
 * passes through intoDiagnos, which checks the stored serial number and whether the external
 * diagnosis app is installed. It then launches that app through toDiagnos, opens a software
 * details route, or starts an update check through checkUpdate.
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
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;
import common.WEApplication;
import common.utils.CommonUtils;
import common.utils.Constant;
import common.utils.DiagnosUtils;
import common.utils.LanguageUtils;
import common.utils.SoftNameComparator;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.download.SaveDataRunnable;
import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.mvp.ui.activity.UpdateSoftwareActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.VechicleDiagnosAdapter;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every load path mutates the same dtos instance in place and then calls notifyDataSetChanged on
 * mAdapter, which was built over that instance.
 */
@ActivityScope
public class VehicleDiagnosePresenter extends BasePresenter<VehicleDiagnoseContract.Model, VehicleDiagnoseContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private Dialog dialog;
    private Gson mgson;
    /**
     * Built over dtos in the constructor and handed to the view; its click listener decides
     * between purchase and diagnosis by row position.
     */
    private VechicleDiagnosAdapter mAdapter;
    private List<DiagSoftBaseInfoDTO> results;
    /**
     * Created once and handed to the adapter; load paths clear and refill it instead of assigning
     * a new list.
     */
    private List<DiagSoftBaseInfoDTO> dtos = new ArrayList<>();
    /**
     * Locally stored packages, read once at construction; onNext matches remote entries against it
     * by soft name, and update forwards it.
     */
    private List<DiagSoftBaseInfoDTO> localSpDiagnosList;
    /**
     * Read once at construction and sent with the remote query; checkSerialNo reads the stored
     * value again instead of using this field.
     */
    private String serialNo;

    @Inject
    public VehicleDiagnosePresenter(VehicleDiagnoseContract.Model model, VehicleDiagnoseContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        mgson = gson;
        // All setup after super shares one try, so if any step throws, the exception is only
        // printed and the fields assigned after that step stay null.
        try {
            localSpDiagnosList = DiagnosUtils.getLocalSoft(mgson, mApplication);
            serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
            mAdapter = new VechicleDiagnosAdapter(dtos);
            mRootView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int viewType, Object data, int position) {
                    // Each non-empty load path appends the purchase entry last, so the last row
                    // opens a purchase route; DiagnosUtils.isDeleteEODB chooses between the two
                    // routes.
                    if (position == mAdapter.getItemCount() - 1) {
                        if (DiagnosUtils.isDeleteEODB(mApplication.getApplicationContext())) {
                            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://BuySoftPackage"));
                        } else {
                            Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://PurchaseSoftware"));
                        }
                    } else {
                        // Any other row holds a software entry, which is passed on to the
                        // diagnosis gate.
                        DiagSoftBaseInfoDTO p = (DiagSoftBaseInfoDTO) mAdapter.getItem(position);
                        intoDiagnos(p);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBuySoftInfo() {
        // Sets loading layout 4 first; each completed branch of queryLatestDiagSofts later sets 0,
        // and a failed request sets 2.
        mRootView.setLoadingLayout(4);
        queryLatestDiagSofts();
    }


    /**
     * Picks one of three sources: online with isDeleteEODB true shows only the purchase entry,
     * online otherwise queries the model, and offline reads the saved bought list.
     */
    public void queryLatestDiagSofts() {
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {

            }

            @Override
            public void onRequestPermissionfail() {

            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
        if (CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())) {
            if (DiagnosUtils.isDeleteEODB(mApplication.getApplicationContext())) {
                // Here the list holds only the purchase entry, so its one row is also the last row
                // and routes to purchase.
                dtos.clear();
                DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();

                dto.setSoftName(mApplication.getString(R.string.purchase_more_softWare));
                dtos.add(dto);
                mAdapter.notifyDataSetChanged();
                mRootView.setLoadingLayout(0);
            } else {
                // The request carries user id and token, serial number, current language id with
                // Chinese as default, client type and API version; setSign is called only after
                // every field is set.
                QueryLatestDiagSoftsEntity entity = new QueryLatestDiagSoftsEntity(
                        UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
                entity.setdSerialNo(serialNo);
                entity.setcLanId(String.valueOf(LanguageUtils.getLanId()));
                entity.setbDefaultLanId(Constant.CHINESE_LAN);
                entity.setaClientType("android");
                entity.seteApiVersion("v1");
                entity.setSign();
                // The request is subscribed on the io scheduler and the flatMap runs off the main
                // thread, so dtos is filled there; results are observed on the main thread.
                mModel.queryLatestDiagSofts(entity).subscribeOn(Schedulers.io())
                        .flatMap(new Func1<QueryLatestDiagSoftResponse, Observable<List<DiagSoftBaseInfoDTO>>>() {
                            @Override
                            public Observable<List<DiagSoftBaseInfoDTO>> call(QueryLatestDiagSoftResponse queryLatestDiagSoftResponse) {
                                // The list is cleared even for a null or empty response, which
                                // makes onNext take its else branch, opening the purchase route
                                // and closing the view.
                                dtos.clear();
                                if (queryLatestDiagSoftResponse != null
                                        && queryLatestDiagSoftResponse.getDiagSoftList() != null
                                        && queryLatestDiagSoftResponse.getDiagSoftList().size() > 0) {
                                    for (DiagSoftBaseInfoDTO dto : queryLatestDiagSoftResponse.getDiagSoftList()) {
                                        // Drops packages whose id is DEMO or EOBD2 or starts with
                                        // RESET; for ids A, DEMO and RESET1 only A is kept.
                                        if (!"DEMO".equals(dto.getSoftPackageID()) && !"EOBD2".equals(dto.getSoftPackageID())
                                                && !dto.getSoftPackageID().startsWith("RESET")) {
                                            dtos.add(dto);
                                        }
                                    }
                                    // Buy state is updated only when the response had a non-empty
                                    // list, and only for the entries that survived the filter.
                                    DiagnosUtils.changeBuyState(mApplication.getApplicationContext(), mgson, dtos);
                                }
                                // Emits the shared dtos instance once and calls neither
                                // onCompleted nor onError; onNext then works on dtos directly.
                                return Observable.create(new Observable.OnSubscribe<List<DiagSoftBaseInfoDTO>>() {
                                    @Override
                                    public void call(Subscriber<? super List<DiagSoftBaseInfoDTO>> subscriber) {
                                        subscriber.onNext(dtos);
                                    }
                                });
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxUtils.<List<DiagSoftBaseInfoDTO>>bindUntilDestoryEvent(mRootView))
                        .subscribe(new ErrorHandleSubscriber<List<DiagSoftBaseInfoDTO>>(mErrorHandler) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LogUtils.debugInfo(e.getMessage());
                                // On failure a load error message is shown and the loading layout
                                // is set to 2; the list keeps whatever flatMap left in it.
                                mRootView.showMessage(mApplication.getApplicationContext().getString(R.string.load_data_failed));
                                mRootView.setLoadingLayout(2);
                            }

                            @Override
                            public void onNext(List<DiagSoftBaseInfoDTO> list) {
                                if (dtos.size() > 0) {
                                    mRootView.showData(dtos);
                                    // Sorting by name puts equal names next to each other so each
                                    // entry is compared with its successor; for names A, A, B,
                                    // index 0 matches index 1 and is removed, leaving A, B.
                                    Collections.sort(dtos, new SoftNameComparator());
                                    for (int i = 0; i < dtos.size() - 1; i++) {
                                        if (dtos.get(i).getSoftName().equals(dtos.get(i + 1).getSoftName())) {
                                            dtos.remove(i);
                                        }
                                    }
                                    // Sorted again after removal so the list shown is in name
                                    // order.
                                    Collections.sort(dtos, new SoftNameComparator());
                                    // For every remote entry with a local entry of the same name,
                                    // needRenew is set to 1 when
                                    // CommonUtils.isHasNewVersion(localVersion, remoteVersion) is
                                    // true, otherwise isDownloadable is set to 1; unmatched
                                    // entries keep the flags they arrived with.
                                    for (int i = 0; i < dtos.size(); i++) {
                                        for (int j = 0; j < localSpDiagnosList.size(); j++) {
                                            if (dtos.get(i).getSoftName().equals(localSpDiagnosList.get(j).getSoftName())) {
                                                if (CommonUtils.isHasNewVersion(localSpDiagnosList.get(j).getLocalVersionNo(), dtos.get(i).getVersionNo())) {
                                                    dtos.get(i).setNeedRenew(1);
                                                } else {
                                                    dtos.get(i).setIsDownloadable(1);
                                                }
                                            }
                                        }
                                    }
                                    // Appended after both sorts so the purchase entry stays last,
                                    // which the click listener relies on.
                                    DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
                                    dto.setSoftName(mApplication.getString(R.string.purchase_more_softWare));
                                    dtos.add(dto);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    // No package left after filtering, so the screen is replaced
                                    // by the purchase route.
                                    Routers.open(mApplication.getApplicationContext(),
                                            Uri.parse("M-Diag://PurchaseSoftware"));
                                    mRootView.killMyself();
                                }
                                mRootView.setLoadingLayout(0);
                            }
                        });
            }
        } else {
            // Offline path: the saved bought list is sorted and shown without removing duplicates
            // or comparing versions.
            List<DiagSoftBaseInfoDTO> results = DiagnosUtils.getBuySoftInfo(mApplication.getApplicationContext(), mgson);
            if (results != null && results.size() > 0) {
                mRootView.showData(results);
                Collections.sort(results, new SoftNameComparator());
                dtos.clear();
                dtos.addAll(results);
                DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
                dto.setSoftName(mApplication.getString(R.string.purchase_more_softWare));
                dtos.add(dto);
                mAdapter.notifyDataSetChanged();
            } else {
                Routers.open(mApplication.getApplicationContext(),
                        Uri.parse("M-Diag://PurchaseSoftware"));
                mRootView.killMyself();
            }
            mRootView.setLoadingLayout(0);
        }
    }

    /**
     * Gates run in order: a stored serial number, then the installed diagnosis app, then a local
     * record for the package. Later steps use the stored record p, not the tapped entry, and a
     * missing record leads to no action.
     */
    private void intoDiagnos(DiagSoftBaseInfoDTO diagSoftBaseInfoDTO) {
        if (!checkSerialNo()) {
            mRootView.showRegisterDiaglog();
        } else {
            if (DiagnosUtils.isInstallDiagnos(mApplication.getApplicationContext(), "com.renvenix.golomasterdiag")) {
                DiagSoftBaseInfoDTO p = DiagnosUtils.getSoftInfoBySoftPackageId(mApplication.getApplicationContext(), mgson, diagSoftBaseInfoDTO.getSoftPackageId());
                if (p != null) {
                    // Launches only when the stored record is marked downloadable and has a local
                    // path; otherwise the details page opens if online, or a network warning is
                    // shown.
                    if (p.getIsDownloadable() == 1 && !TextUtils.isEmpty(p.getLocalPath())) {
                        toDiagnos(p);
                    } else {
                        if (CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())) {
                            intoSoftInfo(p);
                        } else {
                            mRootView.showMessage(mApplication.getString(R.string.network_warning));
                        }
                    }
                }
            } else {
                // The diagnosis app is not installed, so an update check for it starts instead.
                checkDiagnosUpdate();
            }
        }
    }

    /**
     * Reads the stored serial number on every call, so a serial saved after construction is seen
     * here even though the serialNo field keeps its old value.
     */
    public boolean checkSerialNo() {
        String serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        return !TextUtils.isEmpty(serialNo);
    }


    public void checkDiagnosUpdate() {
        mRootView.showUpdateGoloDialogBefore();
        // Sends version 0.0.0 for the diagnosis app; intoDiagnos takes this path only when that
        // app is not installed.
        checkUpdate("0.0.0", Constant.X431_Golo_Diag_APP_ID, true);
    }

    public void checkUpdate(String version_no, String appid, boolean isDiagnos) {
        // Query parameters are the lower-cased display language, the given version and app id, and
        // is_test fixed to "0"; isDiagnos is passed on to the model unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("language", Constant.DISPLAY_LAN.toLowerCase());
        params.put("vision_no", version_no);
        params.put("app_id", appid);
        params.put("is_test", "0");
        mModel.checkGoloUpte(params, isDiagnos).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.<BaseResult<Object>>bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<BaseResult<Object>>(mErrorHandler) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<Object> stringBaseResult) {
                        if (!TextUtils.isEmpty(stringBaseResult.getData().toString())) {
                            // The data arrives typed as Object, so Gson serializes it back to JSON
                            // and parses that as UpdateInfo.
                            String result = mgson.toJson(stringBaseResult.getData());
                            UpdateInfo updateinfo = mgson.fromJson(result, new TypeToken<UpdateInfo>() {
                            }.getType());
                            if (updateinfo != null) {
                                // isBanNotUpdate is true for any is_force value other than "0",
                                // including null.
                                updateinfo.isBanNotUpdate = !"0".equals(updateinfo.getIs_force());
                                mRootView.updateGolo(updateinfo);
                            }
                        }
                    }
                });
    }


    /**
     * Builds an explicit intent to the external diagnosis activity with login, package and locale
     * data when the package directory exists, and opens the software details page when it does
     * not.
     */
    private void toDiagnos(DiagSoftBaseInfoDTO dto) {
        // The stored local path is appended to the external storage root; for root /sdcard and
        // path /soft/ABC this gives /sdcard/soft/ABC.
        String diagDir = Environment.getExternalStorageDirectory() + dto.getLocalPath();
        // Child packages are launched through their mother package
        for (int i = 0; i < SaveDataRunnable.SON_PACKAGEID.length; i++) {
            // SON_PACKAGEID and MOTHER_PACKAGEID are parallel arrays: a child id found at index i
            // is replaced in the stored local path by the mother id at the same index.
            if (diagDir.contains(SaveDataRunnable.SON_PACKAGEID[i])) {
                dto.setLocalPath(dto.getLocalPath().replace(SaveDataRunnable.SON_PACKAGEID[i], SaveDataRunnable.MOTHER_PACKAGEID[i]));
            }
        }
        if (new File(diagDir).exists()) {
            Intent int_diag = new Intent();
            ComponentName comp = new ComponentName("com.renvenix.golomasterdiag",
                    "com.renvenix.x431pro.activity.diagnose.DiagnoseActivity");
            int_diag.setComponent(comp);
            int_diag.setAction("golomaster.diagnostic.request");
            // NEW_TASK is required because startActivity is called on the Application context
            // rather than on an Activity.
            int_diag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle pds_bundle = new Bundle();
            pds_bundle.putString("diag_input_type", "0");
            // car_name is "EOBD" for the EOBD package id and the soft name for every other
            // package.
            pds_bundle.putString("car_name", Constant.EOBD.equals(dto.getSoftPackageId()) ? "EOBD" : dto.getSoftName());
            //以下数据用于诊断盒登录并且加载诊断软件详情;
            pds_bundle.putString("car_name_zh", dto.getSoftName());
            pds_bundle.putString("serial_num", DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo"));
            //本地软件包名称
            pds_bundle.putString("softpackage_id", dto.getLocalPath());
            // version_list falls back to the single versionNo when the list is empty.
            pds_bundle.putString("version_list", TextUtils.isEmpty(dto.getVersion_list()) ? dto.getVersionNo() : dto.getVersion_list());
            // The lan id must be a decimal string, otherwise Integer.valueOf throws
            // NumberFormatException.
            pds_bundle.putString("soft_lan", LanguageUtils.getLanguage(Integer.valueOf(dto.getLanId())));
            pds_bundle.putString("path", dto.getLocalPath());
            pds_bundle.putString("user_id", UserInfoManager.getInstance().getUser_id());
            pds_bundle.putString("token", UserInfoManager.getInstance().getToken());
            pds_bundle.putString("app_id", "142");
            pds_bundle.putString("ver_value", WEApplication.APP_VERSION);
            // flag is "0" when the current language id is 1002 or 221 and "1" for every other id.
            pds_bundle.putString("flag", "1002".equals(String.valueOf(LanguageUtils.getLanId())) || "221".equals(String.valueOf(LanguageUtils.getLanId())) ? "0" : "1");
            pds_bundle.putString("technician_lat", TechnicianConfig.technician_lat);
            pds_bundle.putString("technician_lon", TechnicianConfig.technician_lon);
            int_diag.putExtras(pds_bundle);
            mApplication.startActivity(int_diag);
        } else {
            // No package directory on storage, so the details page is opened instead of diagnosis.
            intoSoftInfo(dto);

        }

    }


    private void intoSoftInfo(DiagSoftBaseInfoDTO dto) {
        // softId and iconUrl are concatenated into the route query as they are, with isTool fixed
        // to 0.
        Routers.open(mApplication.getApplicationContext(),
                Uri.parse("M-Diag://SoftwareDetails?softId=" + dto.getSoftId() + "&isTool=0" + "&iconUrl=" + dto.getIconUrl()));
    }

    /**
     * Drops references held for the screen and dismisses the dialog if one is set; after this dtos
     * is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        dtos = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    /**
     * Appends the filtered local packages to the given list, then starts UpdateSoftwareActivity
     * with the whole unfiltered local list as extra "list" and isTool "0". The cast to
     * Serializable requires the stored list implementation to be serializable.
     */
    public void update(List<DiagSoftBaseInfoDTO> dtos) {
        for (DiagSoftBaseInfoDTO dto : localSpDiagnosList) {
            if (!"DEMO".equals(dto.getSoftPackageID()) && !"EOBD2".equals(dto.getSoftPackageID())
                    && !dto.getSoftPackageID().startsWith("RESET")) {
                dtos.add(dto);
            }
        }
        Intent intent = new Intent(mApplication, UpdateSoftwareActivity.class);
        intent.putExtra("list", (Serializable) localSpDiagnosList);
        intent.putExtra("isTool", "0");
        mRootView.launchActivity(intent);
    }
}
