/*
 * Loads the list of purchasable software packages for display and opens a selection screen when
 * one is tapped. The constructor caches the serial number, binds an adapter over the shared
 * mDataList and installs the click handler. getSoftPackageBaseInfo fetches the list by SOAP on a
 * pool thread, parses each package and marks those whose ids appear in the server message. It then
 * refills mDataList on the main thread before calling showData. getSoftPackageBaseList asks the
 * injected model for the same information on the io scheduler and reports the result size in
 * toasts through showToast, and onDestroy clears the injected references.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jess.arms.base.AppManager;
import com.jess.arms.base.DefaultAdapter;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.utils.PermissionUtil;
import com.jess.arms.utils.UiUtils;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.UserInfoManager;
import common.utils.CommonUtils;
import common.utils.Constant;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoResponse;
import golo.iov.mechanic.mdiag.mvp.ui.activity.SoftPackageSelectActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.SoftBasePackAdapter;
import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseDTO;
import golo.iov.mechanic.mdiag.webserver.entity.SoftPackageBaseInfoResult;
import golo.iov.mechanic.mdiag.webserver.tool.DiagUtils;
import golo.iov.mechanic.mdiag.webserver.tool.MyAndroidHttpTransport;
import golo.iov.mechanic.mdiag.webserver.tool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter 层接收外部的指令并处理逻辑, 然后控制 View 层的显示逻辑
 */
@ActivityScope
public class BuySoftPackagePresenter extends BasePresenter<BuySoftPackageContract.Model, BuySoftPackageContract.View> {
    /**
     * The adapter and the click handler both use this very list, so it is only cleared and
     * refilled, on the main thread, and never replaced.
     */
    List<SoftPackageBaseDTO> mDataList = new ArrayList<>();

    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    @SuppressWarnings("unused")
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private Gson mgson;
    private String mSerialNo;
    private SoftBasePackAdapter mAdapter;

    @Inject
    public BuySoftPackagePresenter(BuySoftPackageContract.Model model, BuySoftPackageContract.View rootView,
                                   RxErrorHandler handler, Application application,
                                   ImageLoader imageLoader, AppManager appManager, Gson gson) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        this.mgson = gson;
        mSerialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        // The adapter wraps mDataList itself, so refilling the list changes what the adapter
        // shows.
        mAdapter = new SoftBasePackAdapter(mDataList);
        mRootView.setAdapter(mAdapter);
        //软件包项点击事件
        mAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Taps that arrive before any data has loaded are ignored.
                if (null == mDataList || mDataList.isEmpty()) return;
                // The cast relies on the adapter supplying SoftPackageBaseDTO items as the clicked
                // data; a null item starts nothing.
                SoftPackageBaseDTO softPackageDto = (SoftPackageBaseDTO) data;
                if (null != softPackageDto) {
                    //将数据往下一层传递
                    Intent intent = new Intent(mApplication.getApplicationContext(), SoftPackageSelectActivity.class);
                    // The whole DTO travels as an intent extra under the key softPackageDto.
                    intent.putExtra("softPackageDto", softPackageDto);
                    // The intent is built on the application context and started through UiUtils.
                    UiUtils.startActivity(intent);
                }
            }
        });

    }

    /**
     * 获取网络的软件包信息
     */
    public void getSoftPackageBaseInfo() {
        // Both permission callbacks are empty, so the fetch below starts at once and does not
        // depend on the permission result.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {

            }

            @Override
            public void onRequestPermissionfail() {

            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);
        //webService方式获取软件包列表信息
        if (CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())) {
            ThreadPoolManager.getInstance(BuySoftPackagePresenter.class.getName()).startTaskThread(
                    new Runnable() {
                        // These fields belong to the Runnable instance, so each call starts with a
                        // fresh result and an empty list.
                        SoftPackageBaseInfoResult res = new SoftPackageBaseInfoResult();
                        List<SoftPackageBaseDTO> softPackageBaseList = new ArrayList<>();
                        SoftPackageBaseDTO softPackageBaseDto = null;

                        @Override
                        public void run() {
                            try {
                                SoapObject request = new SoapObject("http://www.diagvendor.example", "getSoftPackageBaseInfo");
                                StringBuffer strHead = new StringBuffer();
                                // TreeMap iterates keys in sorted order, lanId before serialNo, so
                                // the request properties and strHead follow that order; with
                                // serial S the header string is 1001S.
                                Map<String, String> params = new TreeMap<>();
                                params.put("lanId", "1001");
                                params.put("serialNo", mSerialNo);
                                for (Map.Entry<String, String> entry : params.entrySet()) {
                                    request.addProperty(entry.getKey(), entry.getValue());
                                    strHead.append(entry.getValue());
                                }
                                MyAndroidHttpTransport ht = new MyAndroidHttpTransport("https://orders.diagvendor.example/services/userOrderService?wsdl", 30 * 1000);
                                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                                envelope.headerOut = DiagUtils.createHead(strHead.toString());
                                envelope.bodyOut = request;
                                envelope.setOutputSoapObject(request);
                                ht.call("", envelope);
                                // When header elements arrive, the code from each is parsed into
                                // res with the last one kept, and neither the response body nor
                                // the view is touched; a non-numeric code throws into the catch.
                                if (envelope.headerIn != null && envelope.headerIn.length > 0) {
                                    for (Element in : envelope.headerIn) {
                                        String retCode = ((Element) in.getChild(0)).getChild(0).toString();
                                        res.setCode(Integer.parseInt(retCode));
                                    }

                                } else {
                                    if (envelope.getResponse() != null) {
                                        SoapObject soapObject = (SoapObject) envelope.getResponse();
                                        // Read twice, here and again on the next line; a missing
                                        // or non-numeric code ends in the catch.
                                        int code = Integer.valueOf(soapObject.getProperty("code").toString()).intValue();
                                        if (code == 0) {
                                            res.setCode(Integer.valueOf(soapObject.getPropertyAsString("code")));
                                            res.setMessage(soapObject.getProperty("message").toString());
                                            String[] hasToolPackageIdList = null;
                                            String message = res.getMessage();
                                            if (message != null) {
                                                // Keeps the text after the first colon; with no
                                                // colon indexOf gives -1, so the whole message is
                                                // kept. Example: ok:12,15 yields the ids 12 and 15,
                                                // while ok: yields empty text and leaves the id list
                                                // null.
                                                String messageString = message.substring(message.indexOf(":") + 1, message.length());
                                                if (messageString.length() > 0)
                                                    hasToolPackageIdList = messageString.split(",");
                                            }

                                            // Each child of softPackageBaseList is one package; a
                                            // field absent from a child leaves that DTO property
                                            // at its default.
                                            SoapObject packListObj = (SoapObject) soapObject.getProperty("softPackageBaseList");
                                            for (int i = 0; i < packListObj.getPropertyCount(); i++) {
                                                SoapObject packdtoObj = (SoapObject) packListObj.getProperty(i);
                                                softPackageBaseDto = new SoftPackageBaseDTO();
                                                if (packdtoObj.hasProperty("softPackageId"))
                                                    softPackageBaseDto.setSoftPackageId(Integer.valueOf(packdtoObj.getProperty("softPackageId")
                                                            .toString()));
                                                if (packdtoObj.hasProperty("softPackageName"))
                                                    softPackageBaseDto.setSoftPackageName(packdtoObj.getProperty("softPackageName")
                                                            .toString());
                                                if (packdtoObj.hasProperty("softPackageDesc"))
                                                    softPackageBaseDto.setSoftPackageDesc(packdtoObj.getProperty("softPackageDesc")
                                                            .toString());
                                                // totalPrice is parsed as a double and the other
                                                // numeric fields as integers; text that does not
                                                // parse throws and ends in the catch.
                                                if (packdtoObj.hasProperty("totalPrice"))
                                                    softPackageBaseDto.setTotalPrice(Double.parseDouble(packdtoObj.getProperty("totalPrice")
                                                            .toString()));
                                                if (packdtoObj.hasProperty("currencyId"))
                                                    softPackageBaseDto.setCurrencyId(Integer.valueOf(packdtoObj.getProperty("currencyId")
                                                            .toString()));
                                                if (packdtoObj.hasProperty("amount"))
                                                    softPackageBaseDto.setAmount(Integer.valueOf(packdtoObj.getProperty("amount")
                                                            .toString()));
                                                if (packdtoObj.hasProperty("packageFlag"))
                                                    softPackageBaseDto.setPackageFlag(Integer.valueOf(packdtoObj.getProperty("packageFlag")
                                                            .toString()));
                                                if (packdtoObj.hasProperty("packageIsBuyed"))
                                                    softPackageBaseDto.setPackageIsBuyed(Integer.valueOf(packdtoObj.getProperty("packageIsBuyed")
                                                            .toString()));
                                                // A package is flagged hasTool when its id, as
                                                // decimal text, equals one of the message ids
                                                // exactly, so an entry with a leading space such as
                                                // ' 12' does not match 12.
                                                if (hasToolPackageIdList != null) {
                                                    for (String hasToolPackageId : hasToolPackageIdList) {
                                                        if ((softPackageBaseDto.getSoftPackageId() + "").equals(hasToolPackageId))
                                                            softPackageBaseDto.setHasTool(true);
                                                    }
                                                }
                                                // The same softPackageBaseDto field is reassigned
                                                // each pass, but each pass creates a new object, so
                                                // the list holds distinct entries.
                                                softPackageBaseList.add(softPackageBaseDto);
                                            }
                                            res.setSoftPackageBaseList(softPackageBaseList);

                                            // An empty list ends the task here, leaving mDataList
                                            // and the view as they were.
                                            if (null == softPackageBaseList || softPackageBaseList.isEmpty()) {
                                                return;
                                            }
                                            // Refilling and showData run on the main thread;
                                            // clearing and adding into the same list keeps the
                                            // adapter's reference valid.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mDataList.clear();
                                                    mDataList.addAll(softPackageBaseList);
                                                    mRootView.showData(mDataList);
                                                }
                                            });
                                        } else {
                                            // A non-zero code records the code and message in res
                                            // and shows the server message.
                                            res.setCode(Integer.valueOf(soapObject.getProperty("code").toString()));
                                            res.setMessage(soapObject.getProperty("message").toString());
                                            mRootView.showMessage(soapObject.getProperty("message").toString());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure, including number or cast errors while parsing,
                                // surfaces only as the network warning, posted to the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRootView.showMessage(mApplication.getApplicationContext().getString(R.string.network_warning));
                                    }
                                });
                            }
                        }
                    }
            );
        } else {
            mRootView.showMessage(mApplication.getApplicationContext().getString(R.string.network_warning));
        }
    }


    /**
     *获取网络的软件包信息
     */
    public void getSoftPackageBaseList() {
        // As in getSoftPackageBaseInfo, the empty callbacks let the request go ahead whatever the
        // permission outcome.
        PermissionUtil.externalStorage(new PermissionUtil.RequestPermission() {
            @Override
            public void onRequestPermissionSuccess() {

            }

            @Override
            public void onRequestPermissionfail() {

            }
        }, mRootView.getRxPermissions(), mRootView, mErrorHandler);

        if (CommonUtils.isNetworkAccessiable(mApplication.getApplicationContext())) {
            // The entity carries the user id and token from UserInfoManager plus the cached serial
            // and Constant.CHINESE_LAN; setSign is called only after those fields are set.
            GetSoftPackageBaseInfoEntity entity = new GetSoftPackageBaseInfoEntity(
                    UserInfoManager.getInstance().getUser_id(),
                    UserInfoManager.getInstance().getToken());
            entity.setbSerialNo(mSerialNo);
            entity.setaLanId(Constant.CHINESE_LAN);
            entity.setSign();
            ((BuySoftPackageContract.Model) mModel).getSoftPackageBaseInfo(entity)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<GetSoftPackageBaseInfoResponse, Observable<List<SoftPackageBaseDTO>>>() {
                        @Override
                        public Observable<List<SoftPackageBaseDTO>> call(final GetSoftPackageBaseInfoResponse getSoftPackageBaseInfoResponse) {
                            // This runs on the io thread chosen by subscribeOn, which is why the
                            // toasts go through showToast.
                            if (getSoftPackageBaseInfoResponse != null
                                    && getSoftPackageBaseInfoResponse.getSoftPackageBaseList() != null
                                    && getSoftPackageBaseInfoResponse.getSoftPackageBaseList().size() > 0) {
                                showToast("getSoftPackageBaseList().size() = " + getSoftPackageBaseInfoResponse.getSoftPackageBaseList().size());
                            } else {
                                showToast("相应头空");
                            }

                            // A null response or null list completes without emitting; an empty
                            // non-null list is still emitted, although the toast above took the
                            // empty branch.
                            return getSoftPackageBaseInfoResponse != null && getSoftPackageBaseInfoResponse.getSoftPackageBaseList() != null
                                    ? Observable.just(getSoftPackageBaseInfoResponse.getSoftPackageBaseList())
                                    : Observable.<List<SoftPackageBaseDTO>>empty();
                        }
                    })
                    .subscribe(new Subscriber<List<SoftPackageBaseDTO>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(List<SoftPackageBaseDTO> softPackageBaseDTOs) {
                        }
                    });
        }
    }


    /**
     * Callable from a worker thread: the Toast is made and shown on the main looper. The context
     * is captured before posting, so the posted task does not read mApplication.
     */
    private void showToast(final String text) {
        final Context context = mApplication.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The base class tears down first; the fields are then cleared so the presenter stops
        // referencing the Application, AppManager and image loader.
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;
    }
}
