/*
 * Runs the home screen of a diagnostics app. It builds the grid of home entries, picks a serial
 * number from the user's registered products, and then chains network calls on that serial to sync
 * diagnostic software lists, purchase states and a download configuration file. loadData starts
 * the work. After the product chain succeeds, the presenter prunes entries by serial type, reports
 * the default product to the view, zips the selectable-software and tool-software queries to
 * decide whether to open a selection screen, and checks for a newer download bin. The serial
 * number, product list and software lists live in fields that the asynchronous callbacks share, so
 * later steps read what earlier ones wrote. Other public methods launch the external diagnostic
 * app, check for app updates, open the latest report or the wallet, and toggle the camera torch.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.lzy.okgo.OkGo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import common.UserInfoManager;
import common.WEApplication;
import common.utils.CommonUtils;
import common.utils.Constant;
import common.utils.DateUtil;
import common.utils.DiagnosUtils;
import common.utils.LanguageUtils;
import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.download.UpdateInfo;
import golo.iov.mechanic.mdiag.mvp.contract.MainContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftVersionDetailLanDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.HomeEntranceEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ProductDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntitySimply;
import golo.iov.mechanic.mdiag.mvp.model.entity.SoftMaxVersion;
import golo.iov.mechanic.mdiag.mvp.model.entity.ToolsSoftwareDTO;
import golo.iov.mechanic.mdiag.mvp.ui.activity.DiagAutoSelectSoftWareActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.MainAdapter;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Activity-scoped presenter between the main contract's model and view. It owns the list behind
 * the home adapter and the state that the request chains pass between them.
 */
@ActivityScope
public class MainPresenter extends BasePresenter<MainContract.Model, MainContract.View> {

    //is flash opent
    private boolean isopent = false;
    //camera
    private Camera mCamera;
    /**
     * Built once in the constructor over the shared list field, so later code only mutates that
     * list and calls notifyDataSetChanged.
     */
    private MainAdapter mAdapter;
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Points at the EOBD2 folder of the stored serial; rebuilt on each initIcons call.
     */
    private File mObdfile;
    /**
     * sn is re-read from preferences wherever a local path is built; serialNo is chosen inside the
     * registered-product chain and read by every later request, download path and unzip step.
     */
    private String sn, serialNo;
    private Gson mgson;
    private Dialog dialog;
    /**
     * Set to true when the product query returned at least one product; onNext uses it to choose
     * between the registration prompt and the full refresh.
     */
    private boolean getSerialNoFlag = false;
    /**
     * Both sizes come from the server only when their query succeeds, and are passed as extras to
     * the software selection screen.
     */
    private int allowSelectSoftSize;
    private int optionalSize;
    /**
     * Passed to the view with each update result: true when the check started because the
     * diagnostic app is missing (intoObd), false when it came from checkDiagnosUpdate.
     */
    private boolean isBefore = false;
    /**
     * Filled by checkProductSysConf and then reduced in getSelectSoftAndTools by removing every
     * entry that is also a tool.
     */
    private ArrayList<DiagSoftBaseInfoDTO> mAllSoftList = new ArrayList<>();
    /**
     * Filled by queryToolSoftwareInfo; each entry carries only soft id and name.
     */
    private ArrayList<DiagSoftBaseInfoDTO> mToolsWareList = new ArrayList<>();
    /**
     * Collects all-software entries that match a tool id; they are removed from mAllSoftList in
     * the zip step.
     */
    private ArrayList<DiagSoftBaseInfoDTO> toosInAll = new ArrayList<>();
    /**
     * True when the system configuration offers nothing selectable; while true, the selection
     * screen is not opened.
     */
    private boolean hasSelect = false;
    /**
     * True only when several products exist and one carries defaultFlag 1; sent to the view
     * together with defaultProduct.
     */
    private boolean hasDefaultSerino = false;
    private ProductDTO defaultProduct;
    /**
     * Backing list of the home adapter: cleared and rebuilt by initIcons, then pruned by showIcon.
     */
    List<HomeEntranceEntity> list = new ArrayList<>();
    /**
     * Counts consecutive non-argument failures of the product chain; reset to zero on onNext and
     * onCompleted.
     */
    private int requestCount = 0;
    private List<ProductDTO> productDTOs;

    /**
     * Dagger builds this presenter with the injected model, view and helpers.
     */
    @Inject
    public MainPresenter(MainContract.Model model, MainContract.View rootView, RxErrorHandler handler, Application application
                         , ImageLoader imageLoader, AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mgson = gson;
        // The adapter wraps the list field itself, so clearing or pruning list changes what the
        // grid shows.
        mAdapter = new MainAdapter(list);


        // Clicks pass the tapped HomeEntranceEntity straight to the view, which decides where to
        // navigate.
        mAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                HomeEntranceEntity homeEntranceEntity = (HomeEntranceEntity) data;
                mRootView.onRecylerClick(homeEntranceEntity);
            }
        });


    }


    /**
     * Only a logged-in user with network access starts the product chain; the icons are rebuilt in
     * every case, so a logged-out user still sees the grid.
     */
    public void loadData(){
        if(UserInfoManager.getInstance().isLogin()) {
            if (CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())) {
                mRootView.showLoading();
                // Clears the shared refresh flag before the chain starts.
                Constant.IS_NEDD_REFRESH = false;
                getRegisteredSerialNoWithoutType(mApplication.getApplicationContext());

            } else {
                mRootView.showMessage(mApplication.getString(R.string.network_warning));
            }
        }
        // Runs synchronously and is done before the asynchronous chain reaches showIcon, so the
        // pruning applies to the freshly rebuilt list. Calling initIcons after that would bring
        // back the removed entries.
        initIcons();
    }

    /**
     * Rebuilds the grid as nine fixed entries in a fixed order, followed by any server-configured
     * entries stored as a JSON array under the preference key "home".
     */
    public void initIcons() {
       sn = DataHelper.getStringSF(mApplication,"serialNo");
            // Clearing first keeps repeated calls from adding the fixed entries twice.
            list.clear();
        // This language string is used as the key to pick each configured entry's localized title.
        String language = LanguageUtils.getLanguage();
        String stringSF = DataHelper.getStringSF(mApplication,"home");
        HomeEntranceEntity im = new HomeEntranceEntity();
        im.setTitle(mApplication.getString(R.string.im));
        im.setBack(R.drawable.im_selector);
        im.setTag("im");
        list.add(im);
        mObdfile = new File(Constant.DIAG_GEN_PATH + sn + File.separator + "DIAGNOSTIC/VEHICLES/EOBD2");
        HomeEntranceEntity obd = new HomeEntranceEntity();
        obd.setTitle(mApplication.getString(R.string.obd));
        obd.setBack(R.drawable.obd_selector);
        obd.setTag("obd");
        list.add(obd);
        HomeEntranceEntity special = new HomeEntranceEntity();
        special.setTitle(mApplication.getString(R.string.special_tools));
        special.setBack(R.drawable.special_tools_selector);
        special.setTag("special");
        list.add(special);
        HomeEntranceEntity full = new HomeEntranceEntity();
        full.setTitle(mApplication.getString(R.string.full_system_check));
        full.setBack(R.drawable.vehicle_diagnose_selector);
        full.setTag("full");
        list.add(full);
        HomeEntranceEntity shop = new HomeEntranceEntity();
        shop.setTitle(mApplication.getString(R.string.shop));
        shop.setBack(R.drawable.shop_selector);
        shop.setTag("shop");
        list.add(shop);
        HomeEntranceEntity report = new HomeEntranceEntity();
        report.setTitle(mApplication.getString(R.string.my_report));
        report.setBack(R.drawable.my_report_selector);
        report.setTag("report");
        list.add(report);
        HomeEntranceEntity account = new HomeEntranceEntity();
        account.setTitle(mApplication.getString(R.string.account));
        account.setBack(R.drawable.account_selector);
        account.setTag("account");
        list.add(account);
        HomeEntranceEntity mine = new HomeEntranceEntity();
        mine.setTitle(mApplication.getString(R.string.mine));
        mine.setBack(R.drawable.mine_selector);
        mine.setTag("mine");
        list.add(mine);
        HomeEntranceEntity driving = new HomeEntranceEntity();
        driving.setTitle(mApplication.getString(R.string.travel));
        driving.setBack(R.drawable.driving_selector);
        driving.setTag("driving");
        list.add(driving);
        try {

            // With no stored configuration, the grid shows only the nine fixed entries.
            if(TextUtils.isEmpty(stringSF)){
                mRootView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                return;
            }
               // Each element needs name, icon, url, an int auth and a title object. getString and
               // getInt throw JSONException on a missing key, which stops the loop, but entries
               // already added stay in the list.
               JSONArray jsonArray = new JSONArray(stringSF);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HomeEntranceEntity entity = new HomeEntranceEntity();
                    entity.setName(jsonObject.getString("name"));
                    entity.setIcon(jsonObject.getString("icon"));
                    entity.setUrl(jsonObject.getString("url"));
                    entity.setAuth(jsonObject.getInt("auth"));
                    JSONObject jsonObjectUser = jsonObject.getJSONObject("title");
                    // optString returns an empty string when the title object has no key equal to
                    // the current language, so such an entry shows a blank title.
                    String lang = jsonObjectUser.optString(language);
                    entity.setTitle(lang);
                    Log.d(TAG, "initIcons() returned: " + entity.getName());
                    list.add(entity);

                }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRootView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取已注册的序列号，并据此拉取软件列表
     */
    private void getRegisteredSerialNoWithoutType(Context context) {

        // The whole chain runs only after the external storage permission is granted; if the
        // permission fails, the callback does nothing and no request is made.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {

                GetRegisteredProductsByClienTypeEntity getProductTypeSerino = new GetRegisteredProductsByClienTypeEntity(UserInfoManager.getInstance().getUser_id(),
                        UserInfoManager.getInstance().getToken());
                getProductTypeSerino.setClientType("android");
                getProductTypeSerino.setSign();
                // Three calls run in sequence: registered products, the car list for the chosen
                // serial, then the latest diagnostic software for that serial. Each step either
                // returns the next request or emits an empty response, so onNext is still reached.
                mModel.getRegisteredProductsByClienType(getProductTypeSerino)
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<GetRegisteredProductsByClienTypeResponse, Observable<GetCarListWithSerialResponse>>() {
                            @Override
                            public Observable<GetCarListWithSerialResponse> call(GetRegisteredProductsByClienTypeResponse getRegisteredProductsByClienTypeResponse) {
                                // Serial choice: with one product, take its serial; with several,
                                // take the last product whose defaultFlag is 1. For example,
                                // products A(0), B(1), C(0) give B and hasDefaultSerino true.
                                if (getRegisteredProductsByClienTypeResponse != null
                                        && getRegisteredProductsByClienTypeResponse.getProductDTOs() != null
                                        && getRegisteredProductsByClienTypeResponse.getProductDTOs().size() > 0) {
                                    getSerialNoFlag = true;

                                    productDTOs = getRegisteredProductsByClienTypeResponse.getProductDTOs();
                                    // Reset so that a serial chosen on an earlier run cannot
                                    // survive when no rule matches this time.
                                    serialNo = null;
                                    if(productDTOs.size() == 1){
                                        hasDefaultSerino = false;
                                        serialNo = productDTOs.get(0).getSerialNo();
                                    }else{
                                        for (ProductDTO productDTO : productDTOs){
                                            if(productDTO.getDefaultFlag() == 1){
                                                hasDefaultSerino = true;
                                                defaultProduct = productDTO;
                                                serialNo = productDTO.getSerialNo();
                                            }
                                        }
                                    }
                                    // First fallback: the last product whose serial passes
                                    // isMDiagSerino.
                                    if(TextUtils.isEmpty(serialNo)){
                                        for (ProductDTO productDTO : productDTOs){
                                            if(CommonUtils.isMDiagSerino(productDTO.getSerialNo())){
                                                serialNo = productDTO.getSerialNo();
                                            }
                                        }
                                    }
                                    // Last fallback: the first product's serial, even when no flag
                                    // or format rule matched.
                                    if(TextUtils.isEmpty(serialNo))
                                        serialNo = productDTOs.get(0).getSerialNo();
                                    // A serial that is still empty here throws
                                    // IllegalArgumentException. onError treats that exception type
                                    // as the registration case, not as a network failure.
                                    if (!TextUtils.isEmpty(serialNo)) {
                                        // Persisted so that checkSerialNo, encap, toDiagnos and
                                        // getLastetReport, which read preferences rather than the
                                        // field, see the same serial.
                                        DataHelper.SetStringSF(context, "serialNo", serialNo);
                                        // 条形码序列号请求汽车列表
                                        GetCarListWithSerialEntity carListWithSerial = new GetCarListWithSerialEntity(UserInfoManager.getInstance().getUser_id(),
                                                UserInfoManager.getInstance().getToken());
                                        carListWithSerial.setLanId(String.valueOf(LanguageUtils.getLanId()));
                                        carListWithSerial.setClientType("android");
                                        carListWithSerial.setSerialNo(serialNo);
                                        carListWithSerial.setSign();
                                        return mModel.getCarListWithSerial(carListWithSerial);
                                    } else {
                                        throw new IllegalArgumentException();
                                    }
                                } else {
                                    // With no products, the step emits one empty car-list
                                    // response, so the chain continues and onNext shows the
                                    // registration prompt because getSerialNoFlag is false.
                                    getSerialNoFlag = false;
                                    return rx.Observable.create(new rx.Observable.OnSubscribe<GetCarListWithSerialResponse>() {
                                        @Override
                                        public void call(Subscriber<? super GetCarListWithSerialResponse> subscriber) {
                                            subscriber.onNext(new GetCarListWithSerialResponse());
                                        }
                                    });
                                }
                            }
                        })
                        .flatMap(new Func1<GetCarListWithSerialResponse, Observable<QueryLatestDiagSoftResponse>>() {
                            @Override
                            public Observable<QueryLatestDiagSoftResponse> call(GetCarListWithSerialResponse getCarListWithSerialResponse) {
                                // The latest-software query is made only when the car list is
                                // non-empty; otherwise an empty response is passed on.
                                if (getCarListWithSerialResponse != null && getCarListWithSerialResponse.getDiagSoftList() != null && getCarListWithSerialResponse.getDiagSoftList().size() > 0) {
                                    // The server list is saved before getLoaclSoftList runs, so
                                    // the local list built next is based on the fresh data.
                                    DiagnosUtils.saveDiagnosSoftList(mApplication.getApplicationContext(), mgson, getCarListWithSerialResponse.getDiagSoftList());

                                    getLoaclSoftList();
                                    QueryLatestDiagSoftsEntity queryLatestDiagSofts = new QueryLatestDiagSoftsEntity(UserInfoManager.getInstance().getUser_id(),
                                            UserInfoManager.getInstance().getToken());
                                    queryLatestDiagSofts.seteApiVersion("v1");
                                    queryLatestDiagSofts.setdSerialNo(serialNo);
                                    queryLatestDiagSofts.setcLanId(String.valueOf(LanguageUtils.getLanId()));
                                    queryLatestDiagSofts.setbDefaultLanId(Constant.CHINESE_LAN);
                                    queryLatestDiagSofts.setaClientType("android");
                                    queryLatestDiagSofts.setSign();
                                    return mModel.queryLatestDiagSofts(queryLatestDiagSofts);
                                } else {
                                    return rx.Observable.create(new rx.Observable.OnSubscribe<QueryLatestDiagSoftResponse>() {
                                        @Override
                                        public void call(Subscriber<? super QueryLatestDiagSoftResponse> subscriber) {
                                            subscriber.onNext(new QueryLatestDiagSoftResponse());
                                        }
                                    });
                                }
                            }
                        })
                        .subscribeOn(Schedulers.newThread())

                        .doOnNext(new Action1<QueryLatestDiagSoftResponse>() {
                            @Override
                            public void call(QueryLatestDiagSoftResponse queryLatestDiagSofts) {
                                // Runs before observeOn, so purchase states are updated off the
                                // main thread and before the UI callback sees the response.
                                if (queryLatestDiagSofts != null && queryLatestDiagSofts.getDiagSoftList() != null && queryLatestDiagSofts.getDiagSoftList().size() > 0) {
                                    //更新购买状态
                                    DiagnosUtils.changeBuyState(mApplication.getApplicationContext(), mgson, queryLatestDiagSofts.getDiagSoftList());
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxUtils.<QueryLatestDiagSoftResponse>bindUntilDestoryEvent(mRootView))
                        .subscribe(new ErrorHandleSubscriber<QueryLatestDiagSoftResponse>(mErrorHandler) {
                            @Override
                            public void onNext(QueryLatestDiagSoftResponse queryLatestDiagSoftResponse) {
                                // A successful emission ends any retry streak.
                                requestCount = 0;
                                // No products: the stored serial is cleared, so checkSerialNo
                                // becomes false, and the user is asked to register.
                                if (!getSerialNoFlag) {
                                    DataHelper.SetStringSF(mApplication.getApplicationContext(), "serialNo", "");
                                    mRootView.hideLoading();
                                    mRootView.showRegisterDiaglog();
                                    mRootView.showDefaultSerino(false);
                                } else {
                                    mRootView.hideLoading();
                                    //刷新UI界面图标
                                    showIcon(serialNo);
                                    mRootView.showDefaultSerino(hasDefaultSerino, defaultProduct);
                                    getSelectSoftAndTools();
                                    //获取最新下载binbin文件
                                    getDownloadDownloadBinFile();
                                }
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                mRootView.hideLoading();
                                requestCount = 0;
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The superclass passes the error to the global handler before the
                                // branches below run.
                                super.onError(e);
                                Timber.e("Error-----" + e.getMessage());
                                // Products existed but none gave a usable serial, so this is
                                // handled like having no products: the serial is cleared and the
                                // user is asked to register.
                                if (e instanceof IllegalArgumentException) {
                                    mRootView.hideLoading();
                                    mRootView.showDefaultSerino(false);
                                    DataHelper.SetStringSF(context, "serialNo", "");
                                    mRootView.showRegisterDiaglog();
                                } else {
                                    mRootView.hideLoading();
                                    mRootView.showDefaultSerino(false);
                                    // Other errors post the load_data event while the count is
                                    // below 5. The first five consecutive failures (count 0 to 4)
                                    // each post it, and the sixth calls loginOut and resets the
                                    // count.
                                    if (requestCount < 5) {
                                        sendMessage();
                                        requestCount++;
                                    } else {
                                        mRootView.loginOut();
                                        requestCount = 0;
                                    }
                                }
                            }

                        });


            }

            @Override
            public void onRequestPermissionfail() {
            }

        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
    }

    /**
     * Removes entries by serial family. A serial that passes isMCheckSerino loses "special" and
     * "full"; any other non-empty serial loses "im", "obd" and "driving"; an empty serial keeps
     * all entries.
     */
    public void showIcon(String serialNo) {
        List<HomeEntranceEntity> listCopy = new ArrayList<>();
        // The loops walk this snapshot while removing from list, so indexes stay valid as list
        // shrinks.
        listCopy.addAll(list);
        if (!TextUtils.isEmpty(serialNo) && CommonUtils.isMCheckSerino(serialNo)) {
            for (int i = 0; i < listCopy.size(); i++) {
                if("special".equals(listCopy.get(i).getTag()) || "full".equals(listCopy.get(i).getTag())){
                    list.remove(listCopy.get(i));
                }
            }
        } else if(!TextUtils.isEmpty(serialNo)){
            for (int i = 0; i < listCopy.size(); i++) {
                if("im".equals(listCopy.get(i).getTag()) || "obd".equals(listCopy.get(i).getTag()) || "driving".equals(listCopy.get(i).getTag())){
                    list.remove(listCopy.get(i));
                }
            }
        }

        mAdapter.notifyDataSetChanged();

    }

    /**
     * Posts a Message with what set to 1000 on the default EventBus under the tag "load_data";
     * only the retry branch of the product chain calls it.
     */
    private void sendMessage() {
        Message message = new Message();
        message.what = 1000;
        EventBus.getDefault().post(message, "load_data");
    }

    /**
     * Reads the serialNo field, so it must run after the serial is chosen; the chain calls it only
     * inside the car-list step.
     */
    private void getLoaclSoftList() {
        DiagnosUtils.getlocalSoftList(mApplication.getApplicationContext(), mgson, serialNo);
    }

    /**
     * Three outcomes: no stored serial shows the registration dialog; an installed diagnostic app
     * gets an OBD launch built by encap; otherwise the view shows the pre-update dialog and an
     * update check starts.
     */
    public void intoObd(boolean isImDiag){
        if (!checkSerialNo()) {
            mRootView.showRegisterDiaglog();
        } else {
            if(DiagnosUtils.isInstallDiagnos(mApplication.getApplicationContext(),"com.renvenix.golomasterdiag")){
                final DiagSoftBaseInfoDTO dto =  encap();
                // encap returns null only when the EOBD2 folder cannot be listed, for example when
                // it does not exist; that case shows the toast.
                if (dto != null) {
                        toDiagnos(dto, isImDiag);
                } else {
                    Toast.makeText(mApplication.getApplicationContext(), "not support for obd",Toast.LENGTH_SHORT ).show();
                }
            }else {
                mRootView.showUpdateGoloDialogBefore();
                // Set before checkUpdate so the later updateGolo call tells the view that this
                // check came from the missing-app path.
                isBefore = true;
                // "0.0.0" is sent as the current version because no installed version exists to
                // report.
                checkUpdate("0.0.0", Constant.X431_Golo_Diag_APP_ID, true);
            }
        }
    }

        /**
         * Builds the OBD launch data from the serial stored in preferences, not the serialNo
         * field, so it works even before the product chain has run in this session.
         */
        private DiagSoftBaseInfoDTO encap(){
            sn = DataHelper.getStringSF(mApplication,"serialNo");
            DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
            try {
                // The folder is listed under DIAG_GEN_PATH. The local path stored on the dto is a
                // separate string that toDiagnos later joins to the external storage root.
                File f = new File(Constant.DIAG_GEN_PATH + sn + "/DIAGNOSTIC/VEHICLES/EOBD2");
                dto.setLanId("" + LanguageUtils.getLanId() + "");
                dto.setSoftPackageId("EOBD2");
                dto.setLocalPath("/renvenix/golo_master_cn/" + sn + "/DIAGNOSTIC/VEHICLES/EOBD2");
                // listFiles returns null when the path is missing or is not a directory.
                File[] files = f.listFiles();
                if (files == null) {
                    return null;
                }
                // The first child directory whose name starts with "V" becomes the version. For
                // example, children "tmp" and "V10.20" give version "V10.20". File.listFiles does
                // not guarantee an order, so with several such folders, which one wins is not
                // fixed.
                for (File fs : files) {
                    if (fs.isDirectory() && fs.getName().startsWith("V")) {
                        dto.setVersion_list(fs.getName());
                        return dto;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Without a V folder, the dto has no version, and toDiagnos falls back to getVersionNo.
        return dto;
    }

    /**
     * 弹窗选择直接诊断或查看软件详情
     */
    public void showSoftUpdateDialog(DiagSoftBaseInfoDTO dto, boolean isImDiag) {
        // The final copies let the anonymous listener capture the arguments. The dialog is kept in
        // a field so onDestroy can dismiss it.
        final DiagSoftBaseInfoDTO softDto = dto;
        final boolean isImDiagFlag = isImDiag;
        dialog = StyledDialog.buildIosAlert(mApplication.getApplicationContext(), "",mApplication.getString(R.string.remote_minidiag_package),
                new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // The first button launches diagnosis directly; the second opens the
                        // software details page.
                        toDiagnos(softDto, isImDiagFlag);
                    }

                    @Override
                    public void onSecond() {
                        intoSoftInfo(softDto);

                    }
                }).setBtnText(mApplication.getString(R.string.cancel), mApplication.getString(R.string.confirm)).show();
    }

    /**
     * *check if serialno enable
     *
     * @return 是否有序列号
     */
    public boolean checkSerialNo() {
        // Reads preferences, which the product chain clears on every registration or error path,
        // so this returns false until a serial is saved again.
        String serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        return !TextUtils.isEmpty(serialNo)? true:false;
    }

    /**
     * Launches the external diagnose activity when the package's local folder exists under
     * external storage; otherwise it opens the software details page.
     */
    private void toDiagnos(DiagSoftBaseInfoDTO dto, boolean isImDiag) {

        String diagDir = Environment.getExternalStorageDirectory() + dto.getLocalPath();
        if (new File(diagDir).exists()) {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.renvenix.golomasterdiag","com.renvenix.x431pro.activity.diagnose.DiagnoseActivity");
            intent.setComponent(comp);
            intent.setAction("golomaster.diagnostic.request");
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // Application context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putString("diag_input_type", "0");
            // An EOBD package id always gets the fixed name "EOBD"; any other package uses its
            // software name, in both name fields.
            bundle.putString("car_name", Constant.EOBD.equals(dto.getSoftPackageId()) ? "EOBD" : dto.getSoftName());
            bundle.putString("car_name_zh", Constant.EOBD.equals(dto.getSoftPackageId()) ? "EOBD" : dto.getSoftName());
            bundle.putString("serial_num", DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo"));
            bundle.putString("softpackage_id", dto.getSoftPackageId());
            // Prefers the folder version set by encap and falls back to versionNo when that is
            // empty.
            bundle.putString("version_list", TextUtils.isEmpty(dto.getVersion_list()) ? dto.getVersionNo() : dto.getVersion_list());
            // Integer.valueOf throws NumberFormatException unless the dto's lanId is a numeric
            // string; encap fills it from LanguageUtils.getLanId.
            bundle.putString("soft_lan", LanguageUtils.getLanguage(Integer.valueOf(dto.getLanId())));
            bundle.putString("path", dto.getLocalPath());
            bundle.putString("user_id", UserInfoManager.getInstance().getUser_id());
            bundle.putString("token", UserInfoManager.getInstance().getToken());
            bundle.putString("app_id", "142");
            bundle.putString("ver_value", WEApplication.APP_VERSION);
            // Sends "0" when the current language id is 1002 or 221, and "1" for any other id.
            bundle.putString("flag", !"1002".equals(String.valueOf(LanguageUtils.getLanId())) && !"221".equals(String.valueOf(LanguageUtils.getLanId())) ? "1" : "0");
            bundle.putBoolean("isImDiag", isImDiag);
            // Technician coordinates come from static fields in TechnicianConfig and are sent as
            // whatever they hold at launch time.
            bundle.putString("technician_lat", TechnicianConfig.technician_lat);
            bundle.putString("technician_lon", TechnicianConfig.technician_lon);
            Timber.d("main: technician_lat:"+TechnicianConfig.technician_lat+"--technician_lon:"+TechnicianConfig.technician_lon);
                intent.putExtras(bundle);
                mApplication.startActivity(intent);
        }else{
                            intoSoftInfo(dto);
        }
    }

    /**
     * Joins softId and iconUrl into the router query string as they are, with isTool fixed at 1.
     */
    public void intoSoftInfo(DiagSoftBaseInfoDTO dto){
        Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://SoftwareDetails?softId="+dto.getSoftId()+"&isTool=1&iconUrl="+dto.getIconUrl()));
    }

    /**
     * 获取最新下载binbin文件
     */
    public void getDownloadDownloadBinFile() {
        // Reads the local download-bin version off the main thread. The default is "0.0". When the
        // Download folder exists and passes the integrity check, the text after the first "=" in
        // DOWNLOAD.ini is used with blanks removed.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String currentVersion = "0.0";
                String path = Constant.DIAG_GEN_PATH + serialNo + File.separator + "DIAGNOSTIC/Configure/Download/";
                File file = new File(path);
                if (file.exists()) {
                    boolean flag = DiagnosUtils.inspectIntegrity(path);
                    if (flag) {
                        // Matches the format downloadbinSave writes: "[Info]\nVersion=1.05" splits
                        // into "[Info]\nVersion" and "1.05", and index 1 gives "1.05".
                        String sVersion = DiagnosUtils.readFileSdcard(path + "DOWNLOAD.ini").split("=")[1];
                        currentVersion = DiagnosUtils.replaceBlank(sVersion);
                    }
                }
                subscriber.onNext(currentVersion);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {

                        // Back on the main thread, the diagnostic app update check starts before
                        // the bin version request.
                        checkDiagnosUpdate();

                        getDownloadBinVersion(s);

                    }
                });
    }

    /**
     * 获取最新版本
     *
     * @param versionNo 当前本地版本
     */
    public void getDownloadBinVersion(final String versionNo) {
        // Sends the local bin version and serial to the server and downloads the newer file only
        // when the server reports a higher version. Errors are only logged.
        GetDownloadBinMaxVersionEntity getDownloadBinMaxVersionEntity = new GetDownloadBinMaxVersionEntity(UserInfoManager.getInstance().getUser_id(),
                UserInfoManager.getInstance().getToken());
        getDownloadBinMaxVersionEntity.setClientType("android");
        getDownloadBinMaxVersionEntity.setDisplayLan(Constant.DISPLAY_LAN);
        getDownloadBinMaxVersionEntity.setVersionNo(versionNo);
        getDownloadBinMaxVersionEntity.setProductSerialNo(serialNo);
        getDownloadBinMaxVersionEntity.setCc(UserInfoManager.getInstance().getUser_id());
        getDownloadBinMaxVersionEntity.setSign();
        mModel.getBinFileMaxVersionForEzDiag(getDownloadBinMaxVersionEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.<GetDownloadBinMaxVersionResponse>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<GetDownloadBinMaxVersionResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e.getMessage());
                    }

                    @Override
                    public void onNext(GetDownloadBinMaxVersionResponse getDownloadBinMaxVersionResponse) {
                        if (getDownloadBinMaxVersionResponse != null && getDownloadBinMaxVersionResponse.getSoftMaxVersion() != null) {
                            SoftMaxVersion softMaxVersion = getDownloadBinMaxVersionResponse.getSoftMaxVersion();
                            if (softMaxVersion != null && !TextUtils.isEmpty(softMaxVersion.getVersionNo())) {
                                // Both versions are brought to one leading "V" before comparison.
                                // For example, local "0.0" becomes "V0.0" and a server "V1.05"
                                // stays "V1.05", so a stored value with or without the prefix
                                // compares the same way.
                                if (CommonUtils.isHasNewVersion("V" + versionNo.replace("V", ""), "V" + softMaxVersion.getVersionNo().replace("V", ""))) {
                                    SoftMaxVersion dto = new SoftMaxVersion();
                                    dto.setVersionNo(softMaxVersion.getVersionNo());
                                    // The detail id is turned into a string because it is sent as
                                    // a request parameter and used in the signature.
                                    dto.setVersionDetailId(String.valueOf(softMaxVersion.getVersionDetailId()));

                                    downloadDownloadBin(dto);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * 下载download.bin文件
     *
     * @param dto
     */
    private void downloadDownloadBin(final SoftMaxVersion dto) {
        // Downloads into DIAG_GEN_PATH/<serial>/DIAGNOSTIC, creating the folder if missing, and
        // passes the result to unZipFile.
        final String downloadPath = Constant.DIAG_GEN_PATH + serialNo + File.separator + "DIAGNOSTIC";
        // Dots in the version become underscores in the file name; version 1.05 yields a name
        // ending in "_V1_05.zip".
        final String zipFileName = "Download_X431iDiag_V" + dto.getVersionNo().replace(".", "_") + ".zip";
       // Captured here so the download callback passes this exact version on to downloadbinSave
       // for the ini record.
       final String versionNo = new String(dto.getVersionNo()) ;
        String cc = UserInfoManager.getInstance().getUser_id();
        String token = UserInfoManager.getInstance().getToken();
        // The signature is the MD5 of serial, detail id and token, concatenated in that order,
        // sent in a header next to the user id as cc.
        String sign = MD5Util.MD5(serialNo + dto.getVersionDetailId() + token);

        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("cc", cc);
        headers.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("versionDetailId", dto.getVersionDetailId());
        params.put("serialNo", serialNo);
        String url ="";
        // The endpoint depends on whether the serial matches the encrypted prefix check; the same
        // check later picks between unzipping and storing the file as a raw bin.
        if(!DiagnosUtils.isMatchEasyDiag30AndMasterEncryptPrefix(serialNo)) {
            url = "https://dlcenter.example/public/downloadPhoneSoftWs.action";
        }
        else {
            url = "https://dlcenter.example/public/downloadPublicSoftWs.action";
        }
        // Tagged with this presenter, so OkHttpUtils.cancelTag in onDestroy stops a download still
        // running.
        OkHttpUtils.get().tag(this)
                .url(url).headers(headers).params(params).build()
                .execute(new FileCallBack(file.getPath(), zipFileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Timber.e("onResponse");
                        unZipFile(versionNo,downloadPath, zipFileName);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        Timber.e("progress" + progress);
                    }
                });
    }

    /**
     * Moves the downloaded file to <unZipDir>/Configure/Download/DOWNLOAD.bin and writes
     * DOWNLOAD.ini with the version. For example, unZipDir ".../DIAGNOSTIC" gives
     * ".../DIAGNOSTIC/Configure/Download/DOWNLOAD.bin". It returns true only when both steps
     * succeed.
     */
    public boolean downloadbinSave(String binVersion,String zipPath, String unZipDir) {
        StringBuilder sb = new StringBuilder(unZipDir);
        // Adds the separator only when missing, so a directory given with or without a trailing
        // slash builds the same path.
        if (!unZipDir.endsWith(File.separator)) {
            sb.append(File.separator);
        }
        sb.append("Configure");
        sb.append(File.separator);
        sb.append("Download");

        // 获取当前版本BIN存储路径
        File binFile = new File(String.format("%s%s%s", sb.toString(), File.separator, "DOWNLOAD.bin"));
        final File iniFile = new File(String.format("%s%s%s", sb.toString(), File.separator, "DOWNLOAD.ini"));



        try{
            // Creates Configure/Download first, since renameTo cannot create missing parent
            // folders.
            if (!binFile.getParentFile().exists()) {
                binFile.getParentFile().mkdirs();
            }

              File tempBinFile = new File(zipPath);
            // renameTo reports failure by returning false rather than throwing; in that case no
            // ini is written and the method returns false.
            boolean flag=tempBinFile.renameTo(binFile);
                if(flag){
                    Log.d(TAG, String.format("file rename success  source path：%1$s target path：%2$s", tempBinFile.getAbsolutePath(), binFile.getAbsolutePath()));
                }else{
                    Log.d(TAG, String.format("file rename fail  source path：%1$s  target path：%2$s", tempBinFile.getAbsolutePath(), binFile.getAbsolutePath()));
                }

                // The ini is written only after the bin is in place, so a recorded version always
                // has a moved file beside it.
                if(flag){
                    // 记录版本
                    FileOutputStream fileOutputStream = new FileOutputStream(iniFile);
                    // Written as US-ASCII in the "[Info]" then "Version=" layout that
                    // getDownloadDownloadBinFile splits on "=".
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charset.forName("US-ASCII"));
                    outputStreamWriter.write("[Info]\n");
                    outputStreamWriter.write(String.format("Version=%s", binVersion));
                    outputStreamWriter.close();
                    fileOutputStream.close();
                    return true;
                }else{
                    return false;
                }

        }catch (Exception e){
            e.printStackTrace();
            // On any exception, both files are deleted so a half-written pair is not later read as
            // a valid local version.
            if (binFile.exists()) {
                binFile.delete();
            }
            if (iniFile.exists()) {
                iniFile.delete();
            }
                return false;

        }

    }

    /**
     * Runs the post-download step off the main thread. Serials that fail the encrypted prefix
     * check are unzipped into DIAG_GEN_PATH/<serial>/; matching serials have the file stored
     * through downloadbinSave. Only a "success" result is logged.
     */
    private void unZipFile(final String binVersion,final String downloadPath, final String zipFileName) {
        final String unzipPath = Constant.DIAG_GEN_PATH + serialNo+File.separator;
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String message = "";
                if( !DiagnosUtils.isMatchEasyDiag30AndMasterEncryptPrefix(serialNo)) {
                    message = DiagnosUtils.unZip(downloadPath + File.separator + zipFileName, unzipPath, false);
                }else {

                    boolean isSuccess  = downloadbinSave(binVersion, downloadPath + File.separator + zipFileName,  downloadPath);
                    // Maps the boolean result to the same "success" string the unzip branch can
                    // return, so one subscriber handles both branches.
                    if(isSuccess) message="success";
                    else
                     message="fail";

                }
                subscriber.onNext(message);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        if ("success".equals(str)) {
                            LogUtils.debugInfo(mApplication.getString(R.string.download_downloadbin_success));
                        }
                    }
                });
    }

    /**
     * 检查更新
     */
    public void checkGoloUpdate() {
        // Checks this app's own update. It falls back to "0.0.0" when the package info lookup
        // fails, uses app id "142", and passes isDiagnos false.
        String vision_no = "0.0.0";
        try {
            vision_no = mApplication.getApplicationContext().getPackageManager().getPackageInfo(mApplication.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checkUpdate(vision_no, "142",false);
    }


    /**
     * 检查诊断更新
     */
    public void checkDiagnosUpdate() {
        // Does nothing unless the diagnostic app is installed. It clears isBefore so the view
        // treats the result as a routine check, not the missing-app path.
        String diagnoseVersion = "0.0.0";
        //获取诊断软件版本号
        if(DiagnosUtils.isInstallDiagnos(mApplication.getApplicationContext(),"com.renvenix.golomasterdiag")){
            try {
                diagnoseVersion = mApplication.getApplicationContext().getPackageManager().getPackageInfo("com.renvenix.golomasterdiag", 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            isBefore = false;
            checkUpdate(diagnoseVersion, Constant.X431_Golo_Diag_APP_ID,true);
        }
    }

    /**
     * @param version_no 版本号
     * @param appid      appid
     */
    public void checkUpdate(String version_no, String appid,boolean isDiagnos) {
        // Asks the server for an update to the given app id. The language is lowercased and
        // is_test is fixed at "0"; errors are only logged.
        Map<String, String> params = new HashMap<>();
        params.put("language", Constant.DISPLAY_LAN.toLowerCase());
        params.put("vision_no", version_no);
        params.put("app_id", appid);
        params.put("is_test", "0");

        mModel.checkGoloUpte(params, isDiagnos)
                .subscribeOn(Schedulers.io())//请求网络

                .observeOn(AndroidSchedulers.mainThread())//返回主线程
                .compose(RxUtils.<BaseResult<Object>>bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<BaseResult<Object>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResult<Object> stringBaseResult) {


                        // The data arrives as a generic object, so it is turned back into JSON and
                        // parsed again as UpdateInfo.
                        if (!TextUtils.isEmpty(stringBaseResult.getData().toString())) {
                            String result = mgson.toJson(stringBaseResult.getData());
                            UpdateInfo updateinfo = mgson.fromJson(result, new TypeToken<UpdateInfo>() {
                            }.getType());
                            if (updateinfo != null) {
                                // Any is_force value other than "0", including a missing one,
                                // marks the update as one the user cannot skip.
                                updateinfo.isBanNotUpdate = !"0".equals(updateinfo.getIs_force());
                                mRootView.updateGolo(updateinfo, isBefore);

                            }
                        }
                    }
                });
    }

    private void getSelectSoftAndTools() {
        // zip waits for both queries before combining. The combiner ignores its arguments and
        // works on the shared fields, which hold the same lists the two queries emitted.
        Observable.zip(checkProductSysConf(), queryToolSoftwareInfo(), new Func2<ArrayList<DiagSoftBaseInfoDTO>, ArrayList<DiagSoftBaseInfoDTO>, ArrayList<DiagSoftBaseInfoDTO>>() {
            @Override
            public ArrayList<DiagSoftBaseInfoDTO> call(ArrayList<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs, ArrayList<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs2) {
                // Removes from the all-software list every entry whose softId matches a tool. For
                // example, all [A, B, C] with tools [B] leaves [A, C].
                if (mToolsWareList.size() > 0) {
                    for (int i = 0; i < mAllSoftList.size(); i++) {
                        for (int j = 0; j < mToolsWareList.size(); j++) {
                            if (mAllSoftList.get(i).getSoftId().equals(mToolsWareList.get(j).getSoftId())) {
                                toosInAll.add(mAllSoftList.get(i));
                            }
                        }
                    }
                    if (toosInAll.size() > 0) {
                        mAllSoftList.removeAll(toosInAll);
                    }
                }
                return mAllSoftList;
            }
        }).subscribeOn(Schedulers.io())
                .compose(RxUtils.<List<DiagSoftBaseInfoDTO>>bindUntilDestoryEvent(mRootView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<List<DiagSoftBaseInfoDTO>>(mErrorHandler) {
                    @Override
                    public void onNext(List<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs) {
                        // The selection screen opens only when the system configuration offered
                        // selectable software (hasSelect false) and at least one list is
                        // non-empty. Both lists and both sizes go in as extras.
                        if (!hasSelect) {
                            if (mAllSoftList.size() > 0 || mToolsWareList.size() > 0) {
                                Intent intent = new Intent(mApplication.getApplicationContext(), DiagAutoSelectSoftWareActivity.class);
                                intent.putExtra("software", mAllSoftList);
                                intent.putExtra("tools", mToolsWareList);
                                intent.putExtra("allowSelectSoftSize", allowSelectSoftSize);
                                intent.putExtra("optionalSize", optionalSize);
                                mAppManager.startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * Clears mAllSoftList, then fills it only when the response has code 0, allowSelectSoftSize
     * greater than 0 and a non-empty detail list. Otherwise hasSelect becomes true and an empty
     * list is emitted.
     */
    private Observable<ArrayList<DiagSoftBaseInfoDTO>> checkProductSysConf() {
        CheckProductSysConfEntity productSysConf = new CheckProductSysConfEntity(UserInfoManager.getInstance().getUser_id(),
                UserInfoManager.getInstance().getToken());
        productSysConf.setClientType("android");
        productSysConf.setDisplayLan(Constant.DISPLAY_LAN);
        productSysConf.setSerialNo(serialNo);
        productSysConf.setdApiVersion("v1");
        productSysConf.setSign();
        return mModel.checkProductSysConf(productSysConf).subscribeOn(Schedulers.io())
                .compose(RxUtils.<CheckProductSysConfResponse>bindUntilDestoryEvent(mRootView))
                .flatMap(new Func1<CheckProductSysConfResponse, Observable<ArrayList<DiagSoftBaseInfoDTO>>>() {
                    @Override
                    public Observable<ArrayList<DiagSoftBaseInfoDTO>> call(CheckProductSysConfResponse checkProductSysConfResponse) {
                        mAllSoftList.clear();
                        // Integer.parseInt throws NumberFormatException on a null or non-numeric
                        // size; the error then goes through zip to the error handler instead of
                        // the selection step.
                        if (checkProductSysConfResponse != null && checkProductSysConfResponse.getCode() == 0 && Integer.parseInt(checkProductSysConfResponse.getAllowSelectSoftSize()) > 0
                                && checkProductSysConfResponse.getDiagSoftVersionDetailLanDTOList() != null && checkProductSysConfResponse.getDiagSoftVersionDetailLanDTOList().size() > 0) {
                            for (DiagSoftVersionDetailLanDTO detailLanDTO : checkProductSysConfResponse.getDiagSoftVersionDetailLanDTOList()) {
                                // Entries with an empty software name are skipped, so the list can
                                // be shorter than the server's list.
                                if (!TextUtils.isEmpty(detailLanDTO.getSoftName())) {
                                    DiagSoftBaseInfoDTO softBaseInfoDTO = new DiagSoftBaseInfoDTO();
                                    softBaseInfoDTO.setSoftPackageId(detailLanDTO.getDiagSoftDescId());
                                    softBaseInfoDTO.setLanId(detailLanDTO.getLanId());
                                    softBaseInfoDTO.setSoftId(detailLanDTO.getSoftId());
                                    softBaseInfoDTO.setSoftName(detailLanDTO.getSoftName());
                                    softBaseInfoDTO.setMaxVersionNo(detailLanDTO.getMaxVersionNo());
                                    softBaseInfoDTO.setMaxVersionId(detailLanDTO.getMaxVersionId());
                                    softBaseInfoDTO.setMaxVersionDetailId(detailLanDTO.getMaxVersionDetailId());
                                    mAllSoftList.add(softBaseInfoDTO);
                                }
                            }
                            hasSelect = false;
                            allowSelectSoftSize = Integer.parseInt(checkProductSysConfResponse.getAllowSelectSoftSize());
                        } else {
                            hasSelect = true;
                        }
                        return Observable.just(mAllSoftList);
                    }
                });
    }

    private Observable<ArrayList<DiagSoftBaseInfoDTO>> queryToolSoftwareInfo() {
        // Fills mToolsWareList under the same rules as checkProductSysConf, using optionalSize.
        // The type "3" and type value "1" are fixed request values.
        QueryToolSoftwareInfoEntity queryToolSoftwareInfo = new QueryToolSoftwareInfoEntity(UserInfoManager.getInstance().getUser_id(),
                UserInfoManager.getInstance().getToken());
        queryToolSoftwareInfo.setType("3");
        queryToolSoftwareInfo.setTypeValue("1");
        queryToolSoftwareInfo.setSerialNo(serialNo);
        queryToolSoftwareInfo.setSign();
        return mModel.queryToolSoftwareInfo(queryToolSoftwareInfo).subscribeOn(Schedulers.io())
                .compose(RxUtils.<QueryToolSoftwareInfoResponse>bindUntilDestoryEvent(mRootView))
                .flatMap(new Func1<QueryToolSoftwareInfoResponse, Observable<ArrayList<DiagSoftBaseInfoDTO>>>() {
                    @Override
                    public Observable<ArrayList<DiagSoftBaseInfoDTO>> call(QueryToolSoftwareInfoResponse queryToolSoftwareInfoResponse) {
                        mToolsWareList.clear();
                        if (queryToolSoftwareInfoResponse != null && queryToolSoftwareInfoResponse.getCode() == 0 && Integer.parseInt(queryToolSoftwareInfoResponse.getOptionalSize()) > 0
                                && queryToolSoftwareInfoResponse.getToolsSoftwareList() != null && queryToolSoftwareInfoResponse.getToolsSoftwareList().size() > 0) {
                            for (ToolsSoftwareDTO dto : queryToolSoftwareInfoResponse.getToolsSoftwareList()) {
                                if (!TextUtils.isEmpty(dto.getSoftName())) {
                                    DiagSoftBaseInfoDTO diagSoftBaseInfoDTO = new DiagSoftBaseInfoDTO();
                                    diagSoftBaseInfoDTO.setSoftId(dto.getSoftId());
                                    diagSoftBaseInfoDTO.setSoftName(dto.getSoftName());
                                    mToolsWareList.add(diagSoftBaseInfoDTO);
                                }
                            }
                            // Updated only on a successful response; otherwise optionalSize keeps
                            // its previous value for the next selection screen.
                            optionalSize = Integer.parseInt(queryToolSoftwareInfoResponse.getOptionalSize());

                        }
                        return Observable.just(mToolsWareList);
                    }
                });
    }

    /**
     * 判断当前用户是否登录
     *
     * @return 是否登录
     */
    public boolean isLogin() {
        // Reads the login state from the user singleton at call time.
        return UserInfoManager.getInstance().isLogin();
    }


    /**
     * 打开或关闭闪光灯
     */
    public void cameraOperate() {
        // Toggles the torch. Turning it on opens the default camera, sets torch flash mode and
        // starts a preview on a throwaway SurfaceTexture, so no visible surface is needed; turning
        // it off stops the preview and releases the camera.
        if (!isopent) {
            try {
                mCamera = Camera.open();
                Camera.Parameters params = mCamera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(params);
                mCamera.setPreviewTexture(new SurfaceTexture(0));
                mCamera.startPreview();
                // The flag is set only after every step succeeds; on a failure, the camera is
                // released and the flag stays false, so the next call tries to open it again.
                isopent = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (mCamera != null) {
                    mCamera.release();
                    mCamera = null;
                }
            }
        } else {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                isopent = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first, then the presenter releases its own resources.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mImageLoader = null;
        this.mApplication = null;

        // The camera is released only while the torch is on; otherwise it was already released
        // when the torch was turned off.
        if (isopent) {
            mCamera.stopPreview();
            mCamera.release();

        }
        // Cancels requests tagged with this presenter in both HTTP libraries, including a download
        // bin still in progress.
        OkGo.getInstance().cancelTag(this);
        OkHttpUtils.getInstance().cancelTag(this);

        // The shared lists are set to null, so they must not be touched by any code that runs
        // after teardown.
        mToolsWareList = null;
        mAllSoftList = null;
        toosInAll = null;
        productDTOs = null;
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Gives callers the injected AppManager that the selection screen is started through.
     */
    public AppManager getmAppManager() {
        return mAppManager;
    }

    /**
     * Requests the latest report of type "E" for the stored serial. It opens it in the web view
     * route only when the response has code 0 and a non-empty URL; errors are only printed.
     */
    public void getLastetReport() {
        Log.d(TAG, "getLastetReport() .........."  );
        Map<String, String> hashmap = new HashMap<>();
        hashmap.put("serial_number", DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo"));
        hashmap.put("report_type", "E");
        String language = mApplication.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        // Maps the locale language to the report language: "it" becomes "ita", the listed codes
        // pass through unchanged, and any other language, for example "zh", becomes "en-us".
        if ("it".equals(language)) {
            language = "ita";
        } else if ("es".equals(language) || "de".equals(language) || "ko".equals(language) || "jp".equals(language)
                || "ru".equals(language) || "pt".equals(language) || "fr".equals(language)) {
            language = language;
        } else {
            language = "en-us";
        }
        hashmap.put("language", language);
        hashmap.put("diagnose_record_id", "0");
        String zone = DateUtil.getZone();
        hashmap.put("timezone", zone);
        // This request is not tied to the view lifecycle, so its result can still open a route
        // after the screen is gone.
        mModel.getReportDetail(hashmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<ReportEntitySimply>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BaseResult<ReportEntitySimply> reportEntitySimplyBaseResult) {
                        if (reportEntitySimplyBaseResult != null && reportEntitySimplyBaseResult.getCode() == 0 && reportEntitySimplyBaseResult.getData() != null) {
                            ReportEntitySimply entity = reportEntitySimplyBaseResult.getData();
                            String url = entity.getUrl();
                            if (url != null && !TextUtils.isEmpty(url)) {
                                // A URL with "&" is split: the first part goes to loadUrl and the
                                // second to param, and anything after a second "&" is dropped. For
                                // example, "a?x=1&y=2&z=3" sends loadUrl "a?x=1" and param "y=2".
                                if (url.contains("&")) {
                                    String[] strs = url.split("&");
                                    Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://WebView?loadUrl=" + strs[0] + "&param=" + strs[1] + "&type=0"));

                                } else {
                                    Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://WebView?loadUrl=" + entity.getUrl() + "&type=0"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * With a cached wallet address, the account route opens at once. Otherwise the address is
     * fetched with the login token: code 0 caches purse_addr and opens the account route, and any
     * other code opens the generate route with source 0.
     */
    public void getWallet() {
        String wallet = UserInfoManager.getInstance().getLoginData().getWallet();
        if (TextUtils.isEmpty(wallet)) {
            mRootView.showLoading();
            Map<String, String> map = new HashMap<>();
            map.put("token", UserInfoManager.getInstance().getLoginData().getToken());


            mModel.getWalletPath(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<Object>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mRootView.hideLoading();
                            mRootView.showMessage(e.getMessage());
                        }

                        @Override
                        public void onNext(BaseResult<Object> objectBaseResult) {
                            mRootView.hideLoading();
                            if (objectBaseResult.getCode() == 0) {
                                // The data is cast to a string map and wrapped in a JSONObject.
                                // getString throws JSONException when purse_addr is missing; that
                                // is caught, so nothing opens and no wallet is cached.
                                Map<String, String> data = (Map<String, String>) objectBaseResult.getData();
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String purse_addr = jsonObject.getString("purse_addr");
                                    if (!TextUtils.isEmpty(purse_addr)) {
                                        UserInfoManager.getInstance().getLoginData().setWallet(purse_addr);
                                        Routers.open(mApplication, Uri.parse("M-Diag://Account"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                Routers.open(mApplication, Uri.parse("M-Diag://Generate?source=0"));
                            }
                        }
                    });
        } else {
            Routers.open(mApplication, Uri.parse("M-Diag://Account"));
        }
    }
}
