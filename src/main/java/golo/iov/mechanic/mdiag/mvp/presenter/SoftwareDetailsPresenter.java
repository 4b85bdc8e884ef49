/*
 * Drives a diagnostic software details screen through three request chains. getSoftinfoBySoftId
 * fetches the latest software info and hands one entry to the view. createOrder,
 * getUserOrderDetilByOrderSn and toPay form the purchase chain. createOrder stores the chosen DTO
 * and isTool in fields, and toPay reads them back at the end, so toPay depends on createOrder
 * having run first on this instance. openPDF opens a local document when it exists; otherwise
 * getDiagSoftDoc, downloadDoc and unZipFile fetch and extract it, then call openPDF again. Rx
 * requests run on the io scheduler, deliver on the main thread and stop at the view's destroy
 * event, while the OkGo download is tagged with this presenter so onDestroy can cancel it.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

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
import com.lzy.okgo.request.GetRequest;

import common.UserInfoManager;
import common.utils.CommonUtils;
import common.utils.Constant;
import common.utils.DiagnosUtils;
import common.utils.LanguageUtils;
import common.utils.MD5Util;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;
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
import golo.iov.mechanic.mdiag.mvp.model.entity.SoftOrder;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftwareDownloadListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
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
import rx.schedulers.Schedulers;

import timber.log.Timber;

@ActivityScope
public class SoftwareDetailsPresenter extends BasePresenter<SoftwareDetailsContract.Model, SoftwareDetailsContract.View> {
    private RxErrorHandler mErrorHandler;
    private AppManager mAppManager;
    private Application mApplication;
    private ImageLoader mImageLoader;
    /**
     * Read once from shared preferences under the key "serialNo" when the presenter is built. The
     * info request and the order both reuse it unchanged for the presenter's lifetime.
     */
    private String serialNo;
    private Gson mgson;
    /**
     * Shadows nothing outside createOrder. It holds the software being bought between createOrder
     * and toPay, and toPay reads price, icon URL, language id and version from it.
     */
    private DiagSoftBaseInfoDTO diagSoftBaseInfoDTO;
    /**
     * Set only by createOrder and copied as is into the Pay route by toPay.
     */
    private String isTool;

    @Inject
    public SoftwareDetailsPresenter(SoftwareDetailsContract.Model model, SoftwareDetailsContract.View rootView,
                                    RxErrorHandler handler, Application application, ImageLoader imageLoader
            , AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mgson = gson;
        serialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
    }


    /**
     * Builds a signed request from the current user id and token, the client type, a fixed default
     * language, the current language id, the device serial number, the software id and the API
     * version. setSign is called after every other setter, so whatever it computes sees the final
     * field values.
     */
    public void getSoftinfoBySoftId(String softId) {
        GetDiagSoftInfoEntity entity = new GetDiagSoftInfoEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setClientType("android");
        entity.setDefaultLanId(Constant.CHINESE_LAN);
        entity.setLanId(String.valueOf(LanguageUtils.getLanId()));
        entity.setSerialNo(serialNo);
        entity.setSoftId(softId);
        entity.settApiVersion("v1");
        entity.setSign();
        mModel.getDiagSoftLatestInfoBySoftIdForEzDiag(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<GetDiagSoftInfoResponse>(mErrorHandler) {
                    @Override
                    public void onNext(GetDiagSoftInfoResponse getDiagSoftInfoResponse) {
                        // A null response or an empty list does nothing: the view is not refreshed
                        // and no message is shown.
                        if (getDiagSoftInfoResponse != null) {
                            if (getDiagSoftInfoResponse != null && getDiagSoftInfoResponse.getDiagSoftList() != null && getDiagSoftInfoResponse.getDiagSoftList().size() > 0) {
                                DiagSoftBaseInfoDTO diagSoftBaseInfoDTO = null;
                                int size = getDiagSoftInfoResponse.getDiagSoftList().size();
                                // With one entry, that entry is used. With two or more, only the
                                // first two are compared. If CommonUtils.isHasNewVersion reports
                                // the first entry's version as newer than the second's, the first
                                // is shown; otherwise the second is shown. Entries past index 1
                                // are never read.
                                if (size == 1) {
                                    diagSoftBaseInfoDTO = getDiagSoftInfoResponse.getDiagSoftList().get(0);
                                } else {
                                    String newVersion = getDiagSoftInfoResponse.getDiagSoftList().get(0).getVersionNo();
                                    String oldVerson = getDiagSoftInfoResponse.getDiagSoftList().get(1).getVersionNo();
                                    boolean hasNewVersion = CommonUtils.isHasNewVersion(newVersion, oldVerson);
                                    if (hasNewVersion) {
                                        diagSoftBaseInfoDTO = getDiagSoftInfoResponse.getDiagSoftList().get(0);
                                    } else {
                                        diagSoftBaseInfoDTO = getDiagSoftInfoResponse.getDiagSoftList().get(1);
                                    }
                                }
                                mRootView.refreshView(diagSoftBaseInfoDTO,mImageLoader);
                            }
                        }
                    }

                });
    }

    /**
     * The single DTO is wrapped in an ArrayList so it matches the Serializable overload of
     * putExtra under "downloadList". The DTO must therefore be serializable for the intent to be
     * delivered. The download list screen always receives exactly one item from this path.
     */
    public void intoDownload(DiagSoftBaseInfoDTO diagSoftBaseInfoDTO, Context context) {
        ArrayList<DiagSoftBaseInfoDTO> diagSoftBaseInfoDTOs = new ArrayList<>();
        diagSoftBaseInfoDTOs.add(diagSoftBaseInfoDTO);
        Intent intent = new Intent(context, SoftwareDownloadListActivity.class);
        intent.putExtra("downloadList", diagSoftBaseInfoDTOs);
        context.startActivity(intent);
    }

    /**
     * Stores the DTO and isTool for the later toPay step, then shows a blocking dialog. That
     * dialog stays open across both order requests and is closed by whichever step ends the chain.
     */
    public void createOrder(DiagSoftBaseInfoDTO diagSoftBaseInfoDTO, String isTool) {
        this.diagSoftBaseInfoDTO = diagSoftBaseInfoDTO;
        this.isTool = isTool;
        mRootView.showDialog(mApplication.getString(R.string.create_order));
        CreateDiagnosOrderEntity createDiagnosOrderEntity = new CreateDiagnosOrderEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        OrderInfoDTO orderInfoDTO = new OrderInfoDTO();
        SoftOrder softOrder = new SoftOrder();
        softOrder.setCurrencyId(diagSoftBaseInfoDTO.getCurrencyId());
        softOrder.setPrice(diagSoftBaseInfoDTO.getPrice());
        softOrder.setSerialNo(serialNo);
        softOrder.setSoftId(diagSoftBaseInfoDTO.getSoftId());
        softOrder.setSoftName(diagSoftBaseInfoDTO.getSoftName());
        // The order version is whatever follows the first "V" in the version number. For example,
        // "V10.2" splits into "" and "10.2", so "10.2" is sent. An empty value, or one without a
        // "V", leaves the version as "". If there are several "V"s, only the second split part is
        // kept.
        String version = "";
        if (!TextUtils.isEmpty(diagSoftBaseInfoDTO.getVersionNo()) && (diagSoftBaseInfoDTO.getVersionNo().split("V").length > 1)) {
            version = diagSoftBaseInfoDTO.getVersionNo().split("V")[1];
        }
        softOrder.setVersion(version);
        orderInfoDTO.setSoftOrderList(softOrder);
        orderInfoDTO.setCc(UserInfoManager.getInstance().getUser_id());
        orderInfoDTO.setSerialNo(serialNo);
        orderInfoDTO.setCurrencyId(diagSoftBaseInfoDTO.getCurrencyId());
        // The order total is sent as 0.00, while the software line item carries the DTO price.
        orderInfoDTO.setTotalPrice(0.00);
        createDiagnosOrderEntity.setOrderInfoDTO(orderInfoDTO);
        // "6.0.0" is sent as the client version only when the package lookup throws
        // NameNotFoundException; otherwise the installed app's versionName replaces it.
        String vision_no = "6.0.0";
        try {
            vision_no = mApplication.getApplicationContext().getPackageManager().getPackageInfo(mApplication.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        createDiagnosOrderEntity.setClientVersion(vision_no);
        createDiagnosOrderEntity.setSign();
        mModel.createDiagSoftOrder(createDiagnosOrderEntity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<CreateDiagnosOrderResponse>(mErrorHandler) {
                    // A transport failure closes the dialog and shows the create-failed message,
                    // after the shared error handler has seen the error.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.debugInfo(e.getMessage());
                        mRootView.hideLoading();
                        mRootView.showMessage(mApplication.getString(R.string.create_order_failed));
                    }

                    @Override
                    public void onNext(CreateDiagnosOrderResponse createDiagnosOrderResponse) {
                        if (createDiagnosOrderResponse != null) {
                            // Code 0 means the order was created. The dialog is kept open and the
                            // order number is passed straight to the detail lookup. Any other code
                            // closes the dialog with the failure message. A null response leaves
                            // the view unchanged.
                            if (createDiagnosOrderResponse.getCode() == 0) {
                                String orderSn = createDiagnosOrderResponse.getOrderSn();
                                getUserOrderDetilByOrderSn(orderSn);

                            } else {
                                mRootView.hideLoading();
                                mRootView.showMessage(mApplication.getString(R.string.create_order_failed));
                            }
                        }
                    }
                });

    }

    /**
     * Looks up the order just created so the payment route can be built. It is signed the same way
     * as the other requests, with setSign called last.
     */
    public void getUserOrderDetilByOrderSn(String orderSn) {
        GetUserOrderDetilByOrderSnEntity entity = new GetUserOrderDetilByOrderSnEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setOrderSn(orderSn);
        entity.setSign();
        mModel.getUserOrderDetilByOrderSn(entity).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new ErrorHandleSubscriber<GetUserOrderDetilByOrderSnResponse>(mErrorHandler) {
                    // Closes the dialog opened by createOrder. onCompleted follows onNext, so the
                    // dialog stays up while toPay opens the payment route.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mRootView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e.getMessage());
                        mRootView.hideLoading();
                        mRootView.showMessage(mApplication.getString(R.string.create_order_failed));
                    }

                    @Override
                    public void onNext(GetUserOrderDetilByOrderSnResponse response) {
                        // Proceeds only when the code is 0 and both the detail list and the user
                        // order are present. Only the first order detail is passed on. If any
                        // check fails, nothing is shown until onCompleted closes the dialog.
                        if (response != null && response.getCode() == 0 && response.getOrderDetails() != null && response.getUserOrderDTO() != null) {
                            mRootView.showMessage(mApplication.getString(R.string.create_order_success));
                            toPay(response.getOrderDetails().get(0), response.getUserOrderDTO());
                        }
                    }
                });
    }

    public void toPay(OrderDetail orderDetail, UserOrder userOrder) {

        StringBuilder urlBuilder = new StringBuilder("M-Diag://Pay?");
        urlBuilder.append("orderSn=").append(userOrder.getOrderSN())
                .append("&softId=").append(orderDetail.getSoftId())
                .append("&softName=").append(Uri.encode(orderDetail.getSoftName()))
                .append("&price=").append(diagSoftBaseInfoDTO.getPrice())
                .append("&isTool=").append(isTool)
                .append("&iconUrl=").append(Uri.encode(diagSoftBaseInfoDTO.getIconUrl()))
                .append("&lanId=").append(diagSoftBaseInfoDTO.getLanId())
                .append("&version=").append(Uri.encode(diagSoftBaseInfoDTO.getVersionNo()));

        Routers.open(mApplication.getApplicationContext(), Uri.parse(urlBuilder.toString()));

    }


    /**
     * The document is looked for at DIAG_GEN_PATH + language + /DOCUMENT/ + package id + / +
     * version + / + name. For example, language "en", package "P", version "V1.0" and name "a.pdf"
     * give DIAG_GEN_PATH + "en/DOCUMENT/P/V1.0/a.pdf". A null DTO does nothing.
     */
    public void openPDF(String PdfName, DiagSoftBaseInfoDTO diagSoftInfoDto) {
        if (diagSoftInfoDto != null) {
            String filePath = "";
            filePath = Constant.DIAG_GEN_PATH + java.util.Locale.getDefault().getLanguage() + File.separator + "DOCUMENT" + File.separator + diagSoftInfoDto.getSoftPackageId() + File.separator + diagSoftInfoDto.getVersionNo() + File.separator + PdfName;
            File file = new File(filePath);
            // If the file is present, the dialog is closed and the PdfView route gets the
            // unencoded path. That dialog may come from an earlier pass through the download
            // chain, because unZipFile calls this method again after extracting.
            if (file.exists()) {

                mRootView.hideLoading();
                String url = "M-Diag://PdfView?url=" + filePath;
                Routers.open(mApplication.getApplicationContext(), Uri.parse(url));


            } else {
                // If the file is missing, a progress dialog is shown before fetching the document
                // id. Every failure further down the chain closes it with a message.
                mRootView.showDialog(mApplication.getString(R.string.update_dialog_progress));
                getDiagSoftDoc(PdfName, diagSoftInfoDto);
            }
        }
    }

    /**
     * Asks the server for the document id of this software version's detail record, with the
     * default language fixed to the same constant used for the info request.
     */
    private void getDiagSoftDoc(String PdfName, DiagSoftBaseInfoDTO diagSoftInfoDto) {
        GetDiagSoftDocEntity entity = new GetDiagSoftDocEntity(UserInfoManager.getInstance().getUser_id(), UserInfoManager.getInstance().getToken());
        entity.setaVersionDetailId(diagSoftInfoDto.getVersionDetailId());
        entity.setbDefaultLanId(Constant.CHINESE_LAN);
        entity.setSign();
        mModel.getDiagSoftDoc(entity).subscribeOn(Schedulers.io())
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

                        // A null response stops the chain silently, leaving the progress dialog
                        // shown.
                        if (getDiagSoftDocResponse != null) {
                            String docId = getDiagSoftDocResponse.getDocId();
                            downloadDoc(PdfName, docId, diagSoftInfoDto);
                        }
                    }
                });
    }

    private void downloadDoc(String PdfName, String docId, DiagSoftBaseInfoDTO diagSoftInfoDto) {
        // The archive is saved as "<package id>.zip" inside a docZip folder under DIAG_GEN_PATH.
        // unZipFile rebuilds that same name from docZip and the package id, so the two must stay
        // in step.
        String docZip = Constant.DIAG_GEN_PATH + "docZip" + File.separator;
        String zipName = diagSoftInfoDto.getSoftPackageId() + ".zip";
        String userId = UserInfoManager.getInstance().getUser_id();
        String documentUrl = "https://dlcenter.example/diag/downloadDocumentWs.action";
        String cc = userId;
        String tokenId = UserInfoManager.getInstance().getToken();
        // Request signature: MD5 of docId, docType and token
        String sign = MD5Util.MD5(docId + "1" + tokenId);
        File file = new File(docZip);
        // Creates the download folder, including parents, before OkGo writes into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("docId", docId);
        params.put("docType", "1");
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("cc", cc);
        httpHeaders.put("sign", sign);
        // The request is tagged with this presenter so that cancle(), called from onDestroy, can
        // abort it. The user id goes in the cc header and the MD5 signature in the sign header.
        // docId and docType go as query parameters.
        GetRequest fileGetRequest = OkGo.get(documentUrl).tag(this).headers(httpHeaders)
                .params(params);
        FileCallback fileCallback = new FileCallback(file.getPath(), zipName) {
            @Override
            public void onSuccess(File file, Call call, Response response) {

                // Unzipping starts only after the whole archive has been written.
                unZipFile(PdfName, docZip, diagSoftInfoDto);

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // onDestroy sets mApplication to null, so an error arriving after the screen is
                // gone returns here instead of dereferencing it.
                if (mRootView == null || mApplication == null) {
                    return;
                }
                mRootView.hideLoading();
                mRootView.showMessage(mApplication.getString(R.string.load_doc_failed));
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                // Logs progress as a percentage: a fraction of 0.42 is logged as 42.0.
                Timber.e("progress==" + progress * 100);
            }
        };
        fileGetRequest.execute(fileCallback);


    }


    /**
     * Extraction runs on the io scheduler inside Observable.create. It emits the string result of
     * DiagnosUtils.unZip once and then completes. Any exception thrown by unZip reaches onError
     * below.
     */
    private void unZipFile(String PdfName, String docZip, DiagSoftBaseInfoDTO diagSoftBaseInfoDTO) {
        Observable<String> unZipObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The archive is extracted under DIAG_GEN_PATH and the current language folder.
                // The PDF is then expected inside it at the DOCUMENT path that openPDF checks.
                String docUnzip = Constant.DIAG_GEN_PATH + File.separator + java.util.Locale.getDefault().getLanguage() + File.separator;
                String result = DiagnosUtils.unZip(docZip + diagSoftBaseInfoDTO.getSoftPackageId() + ".zip", docUnzip, false);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
        unZipObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtils.bindUntilDestoryEvent(mRootView))
                .subscribe(new Subscriber<String>() {
                    // Runs after onNext, so the dialog is closed whether or not the PDF was found.
                    // When the PDF was found, openPDF has already closed it.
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
                        String pdfPath = Constant.DIAG_GEN_PATH + Locale.getDefault().getLanguage() + File.separator + "DOCUMENT" + File.separator + diagSoftBaseInfoDTO.getSoftPackageId() + File.separator + diagSoftBaseInfoDTO.getVersionNo() + File.separator + PdfName;
                        // Success needs both a "success" result from unZip and the expected file
                        // on disk. Only then is openPDF called again, and it now takes the
                        // file-exists branch, so the download chain does not repeat. Otherwise the
                        // unzip-failed message is shown with no retry.
                        if ("success".equals(s) && new File(pdfPath).exists()) {
                            openPDF(PdfName, diagSoftBaseInfoDTO);
                        } else {
                            mRootView.showMessage(mApplication.getString(R.string.unzip_failed));
                        }
                    }
                });
    }

    /**
     * Calls super first, then drops references to the injected helpers. It finally cancels OkGo
     * requests tagged with this presenter, so a pending document download stops instead of calling
     * back into a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
        cancle();
    }
    /**
     * Cancels every OkGo request tagged with this presenter; in this class only the document
     * download in downloadDoc is tagged.
     */
    public void cancle(){
        OkGo.getInstance().cancelTag(this);
    }
}
