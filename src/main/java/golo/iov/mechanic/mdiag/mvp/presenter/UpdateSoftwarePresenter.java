/*
 * Drives a screen that lists diagnostic software needing an update and handles the actions on a
 * list item: free download, opening the update notes PDF, and buying. getUpdateSoftVer fills the
 * lists from the server, or from locally stored purchases when offline, and tells the view which
 * loading state to show. A buy click runs a chain of requests (latest soft info, create order,
 * fetch order detail) that ends in toPay, which opens the payment route using the item and isTool
 * kept from earlier calls. A detail click opens a PDF already on disk or, if it is missing,
 * fetches the document id, downloads a zip, unpacks it and tries to open the PDF again. Network
 * results arrive on the main thread through RxJava, and cancle stops the document download tagged
 * with this presenter.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.github.mzule.activityrouter.router.Routers;
import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.LogUtils;
import com.jess.arms.utils.RxUtils;
import com.jess.arms.widget.imageloader.ImageLoader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;

import common.UserInfoManager;
import common.utils.CommonUtils;
import common.utils.Constant;
import common.utils.DiagnosUtils;
import common.utils.LanguageUtils;
import common.utils.MD5Util;
import common.utils.SoftNameComparator;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.OrderDetail;
import golo.iov.mechanic.mdiag.mvp.model.entity.OrderInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.SoftOrder;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDownloadListActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.VechicleUpdateAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Presenter for one activity scope that is also the adapter's click listener, so the three item
 * click callbacks below arrive here.
 */
@ActivityScope
public class UpdateSoftwarePresenter extends BasePresenter<UpdateSoftwareContract.Model, UpdateSoftwareContract.View> implements VechicleUpdateAdapter.AdapterItemClick {
    /**
     * Shared working list of server or purchased softs. Each branch of getUpdateSoftVer clears and
     * refills it, and the server query emits this same list to its subscriber.
     */
    private List<DiagSoftBaseInfoDTO> dtos = new ArrayList<>();
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private Gson mgson;
    /**
     * Device serial number, read once from shared preferences at construction and sent with the
     * soft query and with order creation.
     */
    private final String serialNo;
    /**
     * Item of the last buy click, kept so that toPay can add its icon, language id and version to
     * the payment route.
     */
    private DiagSoftBaseInfoDTO diagSoftBaseInfoDTO;
    private VechicleUpdateAdapter mAdapter;
    /**
     * Softs installed locally, as handed to getUpdateSoftVer. They are matched by soft name
     * against the server list.
     */
    private List<DiagSoftBaseInfoDTO> localSpDiagnosList = new ArrayList<>();
    /**
     * Backing list of the adapter built in the constructor. The view is refreshed by editing this
     * list and then calling notifyDataSetChanged.
     */
    private List<DiagSoftBaseInfoDTO> needUpdateList = new ArrayList<>();
    /**
     * Tool flag from the last getUpdateSoftVer call. The value "1" keeps only package ids starting
     * with RESET, and any other value keeps only the rest. It is also passed on to the payment
     * route.
     */
    private String isTool;

    @Inject
    public UpdateSoftwarePresenter(UpdateSoftwareContract.Model model, UpdateSoftwareContract.View rootView, RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mgson = gson;
        serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        // The adapter wraps needUpdateList directly, so later edits to that list appear after
        // notifyDataSetChanged. Registering the listener routes onFreeClick, onDetailClick and
        // onBuyClick to this presenter.
        mAdapter = new VechicleUpdateAdapter(mApplication.getApplicationContext(), needUpdateList);
        mRootView.setAdapter(mAdapter);
        mAdapter.setAdapterClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }

    /**
     * Entry point for loading the list. It empties the update list first, then runs one of three
     * branches. Offline, it uses locally stored purchases. Online with EODB deleted, as
     * DiagnosUtils reports, it shows only a purchase-more entry. Otherwise it asks the server for
     * the latest softs and keeps those the local copy lags behind.
     */
    public void getUpdateSoftVer(List<DiagSoftBaseInfoDTO> localSpDiagnosList, String isTool) {
        this.isTool = isTool;

        // Replaces the field, so the name comparison in onNext below uses this caller's list.
        this.localSpDiagnosList = localSpDiagnosList;

        needUpdateList.clear();

        if (CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())) {
            if (DiagnosUtils.isDeleteEODB(mApplication.getApplicationContext())) {
                // In this branch dtos holds only one placeholder entry, named by the
                // purchase_more_softWare string, and no network call is made.
                dtos.clear();
                DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
                dto.setSoftName(mApplication.getString(R.string.purchase_more_softWare));
                dtos.add(dto);

                mAdapter.notifyDataSetChanged();
                mRootView.setLoadingLayout(0);
            } else {
                // The request carries user id, token, serial, current language id with Chinese as
                // the default, client type and API version. setSign is called last, after every
                // field is set.
                QueryLatestDiagSoftsEntity entity = new QueryLatestDiagSoftsEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
                entity.setdSerialNo(serialNo);
                entity.setcLanId(String.valueOf(LanguageUtils.getLanId()));
                entity.setbDefaultLanId(Constant.CHINESE_LAN);
                entity.setaClientType("android");
                entity.seteApiVersion("v1");
                entity.setSign();

                mModel.queryLatestDiagSofts(entity).subscribeOn(Schedulers.io())
                        .flatMap(new Func1<QueryLatestDiagSoftResponse, Observable<List<DiagSoftBaseInfoDTO>>>() {
                            @Override
                            public Observable<List<DiagSoftBaseInfoDTO>> call(QueryLatestDiagSoftResponse queryLatestDiagSoftResponse) {
                                // Runs on the io thread and rebuilds dtos from the response. It
                                // drops the DEMO and EOBD2 packages, then splits the rest by the
                                // RESET prefix according to isTool. For example, packages
                                // RESET_OIL and BMW give a list of only RESET_OIL with isTool "1",
                                // and only BMW with isTool "0". A null or empty response leaves
                                // dtos empty.
                                dtos.clear();
                                if (queryLatestDiagSoftResponse != null && queryLatestDiagSoftResponse.getDiagSoftList() != null && queryLatestDiagSoftResponse.getDiagSoftList().size() > 0) {
                                    for (DiagSoftBaseInfoDTO dto : queryLatestDiagSoftResponse.getDiagSoftList()) {
                                        if ("DEMO".equals(dto.getSoftPackageID()) || "EOBD2".equals(dto.getSoftPackageID())) {
                                            continue;
                                        }
                                        if ("1".equals(isTool)) {
                                            if (dto.getSoftPackageID().startsWith("RESET")) {
                                                dtos.add(dto);
                                            }
                                        } else {
                                            if (!dto.getSoftPackageID().startsWith("RESET")) {
                                                dtos.add(dto);
                                            }
                                        }
                                    }

                                    // Buy state is applied only when the server returned at least
                                    // one soft, and only to the entries left after filtering.
                                    DiagnosUtils.changeBuyState(mApplication.getApplicationContext(), mgson, dtos);
                                }
                                // Emits the shared dtos list itself rather than a new list, and
                                // emits it once.
                                return Observable.create(new Observable.OnSubscribe<List<DiagSoftBaseInfoDTO>>() {
                                    @Override
                                    public void call(Subscriber<? super List<DiagSoftBaseInfoDTO>> subscriber) {
                                        subscriber.onNext(dtos);
                                    }
                                });
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                        .subscribe(new ErrorHandleSubscriber<List<DiagSoftBaseInfoDTO>>(mErrorHandler) {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                LogUtils.debugInfo(e.getMessage());
                                mRootView.showMessage(mApplication.getApplicationContext().getString(R.string.load_data_failed));
                                mRootView.setLoadingLayout(2);
                            }

                            @Override
                            public void onNext(List<DiagSoftBaseInfoDTO> list) {
                                // An empty filtered list sets loading state 1 and leaves the
                                // adapter untouched.
                                if (list.size() == 0) {
                                    mRootView.setLoadingLayout(1);
                                } else {
                                    // Starts from every filtered server soft. It then removes each
                                    // one whose name matches a local soft when
                                    // CommonUtils.isHasNewVersion returns false for the local
                                    // version and the server version. Server softs with no local
                                    // name match always stay.
                                    needUpdateList.addAll(list);

                                    for (int i = 0; i < localSpDiagnosList.size(); i++) {
                                        for (int j = 0; j < list.size(); j++) {
                                            if (localSpDiagnosList.get(i).getSoftName().equals(list.get(j).getSoftName())) {
                                                if (!CommonUtils.isHasNewVersion(localSpDiagnosList.get(i).getLocalVersionNo(), list.get(j).getVersionNo())) {
                                                    // Removal is by object, so a server soft matched by
                                                    // several local entries is taken out by the first
                                                    // match, and later removes for it do nothing.
                                                    needUpdateList.remove(list.get(j));
                                                }
                                            }
                                        }
                                    }

                                    mAdapter.notifyDataSetChanged();
                                    mRootView.setLoadingLayout(0);
                                }
                            }
                        });
            }
        } else {
            // Offline branch. Purchased softs stored on the device are sorted by name, copied into
            // dtos and followed by a purchase-more placeholder entry.
            List<DiagSoftBaseInfoDTO> results = DiagnosUtils.getBuySoftInfo(mApplication.getApplicationContext(), mgson);
            if (results.size() > 0) {
                Collections.sort(results, new SoftNameComparator());
                dtos.clear();
                dtos.addAll(results);

                DiagSoftBaseInfoDTO dto = new DiagSoftBaseInfoDTO();
                dto.setSoftName(mApplication.getString(R.string.purchase_more_softWare));
                dtos.add(dto);

                mAdapter.notifyDataSetChanged();
            } else {
                //跳转到购买软件界面
                Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://PurchaseSoftware"));
                // With no stored purchases, the purchase route has just been opened and this
                // screen closes. The loading state is still set after the branch.
                mRootView.killMyself();
            }
            mRootView.setLoadingLayout(0);
        }
        Log.d(TAG, "update() returned: " + localSpDiagnosList.toString());
    }

    @Override
    public void onFreeClick(DiagSoftBaseInfoDTO data) {
        // Passes the clicked item as a single-element list under the downloadList extra. NEW_TASK
        // is set because the activity is started from the application context. This screen then
        // closes.
        ArrayList<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = new ArrayList<>();
        diagSoftBaseInfoDTOs.add(data);
        Intent intent = new Intent(mApplication.getApplicationContext(), SoftwareDownloadListActivity.class);
        intent.putExtra("downloadList", diagSoftBaseInfoDTOs);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mApplication.startActivity(intent);
        mRootView.killMyself();
    }

    @Override
    public void onDetailClick(DiagSoftBaseInfoDTO data) {
        // Opens this item's UPDATE.PDF document, downloading it first if it is not on disk.
        openPDF("UPDATE.PDF", data);

    }

    @Override
    public void onBuyClick(DiagSoftBaseInfoDTO dto) {
        createOrder(dto);
    }

    /**
     * 获取商品最新版本软件信息并创建订单
     */
    private void createOrder(final DiagSoftBaseInfoDTO diagSoftBaseInfoDTO) {
        // Saved before any request so that toPay can read it once the order exists. A second buy
        // click before the chain ends replaces it.
        this.diagSoftBaseInfoDTO = diagSoftBaseInfoDTO;
        mRootView.showDialog(mApplication.getString(R.string.create_order));
        // The first request fetches the latest info for this soft id. The first entry of that
        // response supplies the currency, price, id and name used in the order.
        GetDiagSoftInfoEntity entity = new GetDiagSoftInfoEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setClientType("android");
        entity.setDefaultLanId(Constant.CHINESE_LAN);
        entity.setLanId(String.valueOf(LanguageUtils.getLanId()));
        entity.setSerialNo(serialNo);
        entity.setSoftId(diagSoftBaseInfoDTO.getSoftId());
        entity.settApiVersion("v1");
        entity.setSign();

        mModel.getDiagSoftLatestInfoBySoftIdForEzDiag(entity).subscribeOn(Schedulers.io())
                .flatMap(new Func1<GetDiagSoftInfoResponse, Observable<CreateDiagnosOrderResponse>>() {
                    @Override
                    public Observable<CreateDiagnosOrderResponse> call(GetDiagSoftInfoResponse getDiagSoftInfoResponse) {
                        CreateDiagnosOrderEntity createDiagnosOrderEntity = null;
                        if (getDiagSoftInfoResponse != null && getDiagSoftInfoResponse.getDiagSoftList() != null && getDiagSoftInfoResponse.getDiagSoftList().size() > 0) {
                            DiagSoftBaseInfoDTO dto = getDiagSoftInfoResponse.getDiagSoftList().get(0);

                            createDiagnosOrderEntity = new CreateDiagnosOrderEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
                            OrderInfoDTO orderInfoDTO = new OrderInfoDTO();

                            SoftOrder softOrder = new SoftOrder();
                            softOrder.setCurrencyId(dto.getCurrencyId());
                            softOrder.setPrice(dto.getPrice());
                            softOrder.setSerialNo(serialNo);
                            softOrder.setSoftId(dto.getSoftId());
                            softOrder.setSoftName(dto.getSoftName());
                            // The version sent is the part after the first V. For example,
                            // "V10.20" splits into "" and "10.20", giving 10.20. When the clicked
                            // item's version has no V, version keeps its initial value.
                            String version = "";
                            if (!TextUtils.isEmpty(diagSoftBaseInfoDTO.getVersionNo()) && diagSoftBaseInfoDTO.getVersionNo().split("V").length > 1) {
                                version = dto.getVersionNo().split("V")[1];
                            }
                            softOrder.setVersion(version);

                            orderInfoDTO.setSoftOrderList(softOrder);
                            orderInfoDTO.setCc(UserInfoManager.getInstance().getUser_id());
                            orderInfoDTO.setBuyType(1);
                            orderInfoDTO.setSerialNo(serialNo);
                            orderInfoDTO.setCurrencyId(dto.getCurrencyId());
                            orderInfoDTO.setTotalPrice(0);
                            createDiagnosOrderEntity.setOrderInfoDTO(orderInfoDTO);
                            // The client version starts as 6.0.0 and is replaced by the installed
                            // package's versionName. A failed lookup only prints the stack trace.
                            String vision_no = "6.0.0";
                            try {
                                vision_no = mApplication.getApplicationContext().getPackageManager().getPackageInfo(mApplication.getApplicationContext().getPackageName(), 0).versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            createDiagnosOrderEntity.setClientVersion(vision_no);
                            // Signed last, after the order info and client version are set.
                            createDiagnosOrderEntity.setSign();
                        }
                        return mModel.createDiagSoftOrder(createDiagnosOrderEntity);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CreateDiagnosOrderResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                        mRootView.hideLoading();
                        mRootView.showMessage(mApplication.getString(R.string.create_order_failed));
                    }

                    @Override
                    public void onNext(CreateDiagnosOrderResponse createDiagnosOrderResponse) {
                        // Only a response with code 0 continues, passing its order number to the
                        // detail lookup. That lookup hides the dialog when it completes.
                        if (createDiagnosOrderResponse != null && createDiagnosOrderResponse.getCode() == 0) {
                            String orderSn = createDiagnosOrderResponse.getOrderSn();
                            getUserOrderDetilByOrderSn(orderSn);
                        }
                    }
                });
    }

    /**
     * Looks up the created order by its number. A code 0 response that has both order details and
     * the user order reports success and moves to payment with the first order detail.
     */
    public void getUserOrderDetilByOrderSn(String orderSn) {
        GetUserOrderDetilByOrderSnEntity entity = new GetUserOrderDetilByOrderSnEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setOrderSn(orderSn);
        entity.setSign();

        mModel.getUserOrderDetilByOrderSn(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<GetUserOrderDetilByOrderSnResponse>(mErrorHandler) {
                    @Override
                    public void onCompleted() {
                        // The progress dialog opened by createOrder is hidden here, when the
                        // lookup completes.
                        super.onCompleted();
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e.getMessage());
                        mRootView.showMessage(mApplication.getString(R.string.create_order_failed));
                    }

                    @Override
                    public void onNext(GetUserOrderDetilByOrderSnResponse response) {
                        if (response != null && response.getCode() == 0 && response.getOrderDetails() != null && response.getUserOrderDTO() != null) {
                            mRootView.showMessage(mApplication.getString(R.string.create_order_success));
                            toPay(response.getOrderDetails().get(0), response.getUserOrderDTO());
                        }
                    }
                });
    }

    /**
     * Opens the Pay route with the order number, soft id, name and price from the server. It adds
     * isTool and the icon, language id and version of the item saved by createOrder, so both
     * fields must already be set. Values are joined into the query string as they are, and this
     * screen then closes.
     */
    public void toPay(OrderDetail detail, UserOrder userOrder) {
        Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://Pay"
                + "?orderSn=" + userOrder.getOrderSN()
                + "&softId=" + detail.getSoftId()
                + "&softName=" + detail.getSoftName()
                + "&price=" + detail.getPrice()
                + "&isTool=" + isTool
                + "&iconUrl=" + diagSoftBaseInfoDTO.getIconUrl()
                + "&lanId=" + diagSoftBaseInfoDTO.getLanId()
                + "&version=" + diagSoftBaseInfoDTO.getVersionNo()
        ));
        mRootView.killMyself();
    }


    /**
     * 获取PDF文档等文件信息
     */
    private void getDiagSoftDoc(final String PdfName, final DiagSoftBaseInfoDTO diagSoftInfoDto) {
        // Requests the document record for this item's version detail id. The returned docId is
        // the value downloadDoc sends and signs.
        GetDiagSoftDocEntity entity = new GetDiagSoftDocEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setaVersionDetailId(diagSoftInfoDto.getVersionDetailId());
        entity.setbDefaultLanId(Constant.CHINESE_LAN);
        entity.setSign();

        mModel.getDiagSoftDoc(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<GetDiagSoftDocResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.debugInfo(e.getMessage());
                        mRootView.hideLoading();
                        mRootView.showMessage(mApplication.getString(R.string.load_doc_failed));
                    }

                    @Override
                    public void onNext(GetDiagSoftDocResponse getDiagSoftDocResponse) {
                        if (getDiagSoftDocResponse != null) {
                            // The dialog shown by openPDF stays up through download and unzip,
                            // until unZipFile reaches openPDF again or an error hides it.
                            String docId = getDiagSoftDocResponse.getDocId();
                            downloadDoc(PdfName, docId, diagSoftInfoDto);
                        }
                    }
                });
    }

    /**
     * 打开PDF，本地不存在时先下载文档
     */
    private void openPDF(String PdfName, DiagSoftBaseInfoDTO diagSoftInfoDto) {
        // Looks for the PDF at DIAG_GEN_PATH, then language, DOCUMENT, package id, version and
        // file name. For English, package BMW and version V10.20 that ends in
        // en/DOCUMENT/BMW/V10.20/UPDATE.PDF. If found, it opens the PDF view route with that path.
        // Otherwise it shows a progress dialog and starts the fetch, download and unzip chain,
        // which calls back here. A null item does nothing.
        if (diagSoftInfoDto != null) {
            String filePath = Constant.DIAG_GEN_PATH + Locale.getDefault().getLanguage() + File.separator + "DOCUMENT" + File.separator + diagSoftInfoDto.getSoftPackageId() + File.separator + diagSoftInfoDto.getVersionNo() + File.separator + PdfName;
            File file = new File(filePath);
            if (file.exists()) {
                mRootView.hideLoading();
                Routers.open(mApplication.getApplicationContext(), Uri.parse("M-Diag://PdfView" + "?url=" + filePath));
            } else {
                mRootView.showDialog(mApplication.getString(R.string.update_dialog_progress));
                getDiagSoftDoc(PdfName, diagSoftInfoDto);
            }
        }


    }

    private void downloadDoc(final String PdfName, String docId, final DiagSoftBaseInfoDTO diagSoftInfoDto) {
        // Every zip goes into the shared docZip folder and is named by package id, the same name
        // unZipFile rebuilds to find it.
        final String docZip = Constant.DIAG_GEN_PATH + "docZip" + File.separator;
        String zipName = diagSoftInfoDto.getSoftPackageId() + ".zip";
        String cc = UserInfoManager.getInstance().getUser_id();
        String token = UserInfoManager.getInstance().getToken();
        // The sign header is the MD5 of docId, the docType value "1" and the token joined in that
        // order. For example, docId 42 hashes the text 421 followed by the token. The user id is
        // sent in the cc header.
        final String sign = MD5Util.MD5(docId + "1" + token);
        File file = new File(docZip);
        // Creates the zip folder and any missing parents before the download writes into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        Map<String, String> params = new HashMap<>();
        params.put("docId", docId);
        params.put("docType", "1");

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("cc", cc);
        httpHeaders.put("sign", sign);
        // Tagged with this presenter so that cancle can stop it. The docId and docType go as query
        // parameters.
        OkGo.get("https://docs.example/diag/downloadDocumentWs.action").tag(this)
                .headers(httpHeaders)
                .params(params)
                .execute(new FileCallback(file.getPath(), zipName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        unZipFile(PdfName, docZip, diagSoftInfoDto);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        // Progress is only logged as a percentage, and the view is not updated.
                        Timber.e("progress==" + progress * 100);
                    }
                });
    }


    private void unZipFile(final String PdfName, final String docZip, final DiagSoftBaseInfoDTO diagSoftBaseInfoDTO) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Unpacks into DIAG_GEN_PATH followed by the language folder, on the io thread.
                // Reopening finds the file only if the archive holds DOCUMENT, package id and
                // version folders under that path, as openPDF expects.
                String docUnzip = Constant.DIAG_GEN_PATH + File.separator + Locale.getDefault().getLanguage() + File.separator;
                String result = DiagnosUtils.unZip(docZip + diagSoftBaseInfoDTO.getSoftPackageId() + ".zip", docUnzip, false);
                // Emits only the result string of DiagnosUtils.unZip. The dialog is hidden later,
                // by openPDF when it finds the file or by the error path.
                subscriber.onNext(result);

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debugInfo(e.getMessage());
                        mRootView.hideLoading();
                        mRootView.showMessage(mApplication.getString(R.string.unzip_failed));
                    }

                    @Override
                    public void onNext(String s) {
                        // Only the literal result success reopens the PDF through openPDF, which
                        // now checks the same path again. Any other result shows the unzip failure
                        // message.
                        if ("success".equals(s)) {
                            //可以打开Pdf
                            openPDF(PdfName, diagSoftBaseInfoDTO);
                        } else {
                            mRootView.showMessage(mApplication.getString(R.string.unzip_failed));
                        }
                    }
                });
    }

    /**
     * Cancels every OkGo request tagged with this presenter, which here is the document download
     * from downloadDoc. The Rx request chains are not affected.
     */
    public void cancle() {
        OkGo.getInstance().cancelTag(this);
    }
}
