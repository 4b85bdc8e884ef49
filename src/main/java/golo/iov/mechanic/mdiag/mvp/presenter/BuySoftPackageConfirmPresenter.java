/*
 * Places a software order paid from a wallet, and hands off to a web payment page, for a
 * confirmation screen. The constructor caches the serial number from shared preferences and gives
 * the view a new adapter. createDiagSoftOrderWithWallet builds a SOAP request on a pool thread and
 * feeds every value it adds into one string that becomes the outgoing header. It reports the
 * outcome through the view's loading layout, a message or showUserOrder. payByPayPalByWeb takes an
 * order number, opens its payment page and asks AppManager to finish the activities other than
 * MainActivity, while onDestroy releases the injected collaborators.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.widget.imageloader.ImageLoader;

import common.utils.Constant;

import golo.iov.mechanic.mdiag.R;
import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserOrder;
import golo.iov.mechanic.mdiag.mvp.ui.activity.MainActivity;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.BuySoftPackageConfirmAdapter;
import golo.iov.mechanic.mdiag.webserver.tool.DiagUtils;
import golo.iov.mechanic.mdiag.webserver.tool.MyAndroidHttpTransport;
import golo.iov.mechanic.mdiag.webserver.tool.ThreadPoolManager;

import java.util.List;

import javax.inject.Inject;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

import org.ksoap2clone.serialization.SoapObject;
import org.ksoap2clone.serialization.SoapSerializationEnvelope;
import org.kxml2.kdom.Element;

@ActivityScope
public class BuySoftPackageConfirmPresenter extends BasePresenter<BuySoftPackageConfirmContract.Model, BuySoftPackageConfirmContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    /**
     * Read once in the constructor; each order line and the order itself carry this same value.
     */
    private String mSerialNo;
    /**
     * Created and handed to the view in the constructor, so the view holds this one instance for
     * the presenter's lifetime.
     */
    private final BuySoftPackageConfirmAdapter mAdapter;

    @Inject
    public BuySoftPackageConfirmPresenter(BuySoftPackageConfirmContract.Model model, BuySoftPackageConfirmContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        // The serial number is read here only, so a value stored under serialNo later is not seen
        // by this presenter.
        mSerialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        mAdapter = new BuySoftPackageConfirmAdapter(mApplication.getBaseContext(), mImageLoader);
        // The view receives the adapter during construction, so it must be ready to accept it
        // before any order is placed.
        mRootView.setAdapter(mAdapter);
    }

    public void createDiagSoftOrderWithWallet(String buyType, String coupon, String packageId, String lanId, String wallet, String clientVersion, List<DiagSoftBaseInfoDTO> orderList) {
        // Set on the calling thread before the task is queued; every later layout state is set
        // from the pool thread.
        mRootView.setLoadingLayout(4);
        // The whole request runs on the pool keyed by this class name; orderList and the other
        // arguments are captured by the Runnable and read only when it runs.
        ThreadPoolManager.getInstance(BuySoftPackageConfirmPresenter.class.getName()).startTaskThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The namespace and method name select the remote operation; bodyOut and
                    // setOutputSoapObject below both point at this object.
                    final SoapObject request = new SoapObject("http://www.diagvendor.example", "createDiagSoftOrderWithWallet");
                    SoapObject packageOrderDTO = new SoapObject();
                    // Collects every value added to the request, in the same order, as one string
                    // for DiagUtils.createHead; adding, removing or reordering a property without
                    // the matching append changes that string.
                    StringBuffer strHead = new StringBuffer();
                    // Each item becomes its own softOrderList child, so that property name repeats
                    // once per item; an empty list sends no children and adds nothing to strHead.
                    // Example: name A, id 7, version 1.0, price 9.9, currency 2 and serial S
                    // append A71.09.92S.
                    for (int i = 0; i < orderList.size(); i++) {
                        DiagSoftBaseInfoDTO softOrder = orderList.get(i);
                        SoapObject softOrderList = new SoapObject();
                        // A name equal to the literal anyType{} is both sent and appended as an
                        // empty string.
                        softOrderList.addProperty("softName", "anyType{}".equals(softOrder.getSoftName()) ? "" : softOrder.getSoftName());
                        strHead.append("anyType{}".equals(softOrder.getSoftName()) ? "" : softOrder.getSoftName());
                        softOrderList.addProperty("softId", softOrder.getSoftId());
                        strHead.append(softOrder.getSoftId());
                        // A null version is sent and appended as an empty string rather than as
                        // null.
                        softOrderList.addProperty("version", softOrder.getVersionNo() == null ? "" : softOrder.getVersionNo());
                        strHead.append(softOrder.getVersionNo() == null ? "" : softOrder.getVersionNo());
                        // Price and currency go out as String.valueOf text, which matches what
                        // append writes for the same value.
                        softOrderList.addProperty("price", String.valueOf(softOrder.getPrice()));
                        strHead.append(softOrder.getPrice());
                        softOrderList.addProperty("currencyId", String.valueOf(softOrder.getCurrencyId()));
                        strHead.append(softOrder.getCurrencyId());
                        softOrderList.addProperty("serialNo", mSerialNo);
                        strHead.append(mSerialNo);
                        packageOrderDTO.addProperty("softOrderList", softOrderList);
                    }
                    // Order-level fields follow the items, so in strHead they come after all item
                    // values.
                    packageOrderDTO.addProperty("buyType", buyType);
                    strHead.append(buyType);
                    packageOrderDTO.addProperty("serialNo", mSerialNo);
                    strHead.append(mSerialNo);
                    packageOrderDTO.addProperty("packageId", packageId);
                    strHead.append(packageId);
                    packageOrderDTO.addProperty("lanId", lanId);
                    strHead.append(lanId);
                    request.addProperty("packageOrderDTO", packageOrderDTO);
                    // Wallet and client version sit on the request beside packageOrderDTO, yet
                    // their values continue the same strHead.
                    request.addProperty("wallet", wallet);
                    strHead.append(wallet);
                    request.addProperty("clientVersion", clientVersion);
                    strHead.append(clientVersion);
                    // TextUtils.isEmpty is true for null and empty text, so without a coupon
                    // neither vouchers nor its value appears and strHead ends with clientVersion.
                    if (!TextUtils.isEmpty(coupon)) {
                        request.addProperty("vouchers", coupon);
                        strHead.append(coupon);
                    }
                    MyAndroidHttpTransport ht = new MyAndroidHttpTransport("https://orders.diagvendor.example/services/userOrderService?wsdl", 30 * 1000);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                    // Built only after the last append, so the header reflects the complete
                    // request.
                    envelope.headerOut = DiagUtils.createHead(strHead.toString());
                    envelope.bodyOut = request;
                    envelope.setOutputSoapObject(request);
                    // Blocks this pool thread until the reply is parsed into envelope, or throws
                    // into the catch below.
                    ht.call("", envelope);
                    // Any incoming header element is treated as failure: the no-data text is shown
                    // and the response body is not read.
                    if (envelope.headerIn != null && envelope.headerIn.length > 0) {
                        for (Element in : envelope.headerIn) {
                            String retCode = ((Element) in.getChild(0)).getChild(0).toString();
                        }
                        mRootView.setLoadingLayout(1);
                        mRootView.showMessage(mApplication.getApplicationContext().getResources().getString(R.string.load_no_data_text));
                        return;
                    }
                    if (envelope.getResponse() != null) {
                        //获取返回的数据
                        SoapObject soapObject = (SoapObject) envelope.getResponse();
                        // A missing or non-numeric code throws and ends in the catch.
                        int code = Integer.valueOf(soapObject.getProperty("code").toString()).intValue();
                        // Only code 0 yields an order, and only its orderSn is copied into the
                        // UserOrder passed to the view.
                        if (code == 0) {
                            UserOrder userOrder = new UserOrder();
                            String orderSn = soapObject.getProperty("orderSn").toString();
                            userOrder.setOrderSN(orderSn);
                            mRootView.setLoadingLayout(0);
                            mRootView.showUserOrder(userOrder);
                        } else if (Integer.valueOf(soapObject.getProperty("code").toString()).intValue() == 760) {
                            mRootView.setLoadingLayout(0);
                            mRootView.showMessage(soapObject.getProperty("message").toString());
                        } else {
                            mRootView.setLoadingLayout(1);
                            mRootView.showMessage(mApplication.getApplicationContext().getResources().getString(R.string.load_no_data_text));
                        }
                    }

                } catch (Exception e) {
                    // Failures from transport, casts or number parsing all end in this layout
                    // state, with no message shown.
                    mRootView.setLoadingLayout(2);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the payment page for orderSn through an ACTION_VIEW intent started by AppManager; the
     * order number is appended to the query as given.
     */
    public void payByPayPalByWeb(String orderSn) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://orders.diagvendor.example/services/paypal/enterMobilePaypal.action?orderSn=" + orderSn));
        mAppManager.startActivity(intent);
        //跳转回软件包列表
        Constant.IS_NEDD_REFRESH = true;
        // Runs after the payment intent is started and the static refresh flag is raised, so both
        // are in place before the other activities are finished.
        mAppManager.finishOtherActivity(MainActivity.class);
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
