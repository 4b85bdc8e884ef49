/*
 * Loads the contents of a diagnostic software package from a SOAP web service and hands them to
 * the view. The constructor reads the stored serial number and gives the view a new adapter.
 * getSoftPackageDetailInfo then runs on a pooled background thread and sends lanId, serialNo,
 * packageId, clientType and apiVersion, with a header built from their values. It then shows
 * header error text, a list of parsed package entries, or the server's message. onDestroy clears
 * collaborators and releases the thread pool.
 */
package golo.iov.mechanic.mdiag.mvp.presenter;

import android.app.Application;

import com.jess.arms.base.AppManager;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BasePresenter;
import com.jess.arms.utils.DataHelper;
import com.jess.arms.widget.imageloader.ImageLoader;

import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;
import golo.iov.mechanic.mdiag.mvp.model.entity.DiagSoftBaseInfoDTO;
import golo.iov.mechanic.mdiag.mvp.ui.adapter.SelectSoftAndToolAdapter;
import golo.iov.mechanic.mdiag.webserver.tool.DiagUtils;
import golo.iov.mechanic.mdiag.webserver.tool.MyAndroidHttpTransport;
import golo.iov.mechanic.mdiag.webserver.tool.TechnicianConfig;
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

@ActivityScope
public class SoftPackageSelectPresenter extends BasePresenter<SoftPackageSelectContract.Model, SoftPackageSelectContract.View> {
    private RxErrorHandler mErrorHandler;
    private Application mApplication;
    private ImageLoader mImageLoader;
    private AppManager mAppManager;
    private String mSerialNo;
    private SelectSoftAndToolAdapter mAdapter;

    @Inject
    public SoftPackageSelectPresenter(SoftPackageSelectContract.Model model, SoftPackageSelectContract.View rootView
            , RxErrorHandler handler, Application application, ImageLoader imageLoader, AppManager appManager) {
        super(model, rootView);
        this.mErrorHandler = handler;
        this.mApplication = application;
        this.mImageLoader = imageLoader;
        this.mAppManager = appManager;
        // Read once at construction, so a serial number saved later is not seen by this presenter
        // instance.
        mSerialNo = DataHelper.getStringSF(mApplication.getApplicationContext(), "serialNo");
        mAdapter = new SelectSoftAndToolAdapter(mApplication.getBaseContext(), mImageLoader);
        // mRootView is already set by the super constructor call, which is why the adapter can be
        // handed to the view here.
        mRootView.setAdapter(mAdapter);
    }

    /**
     * Returns at once. The SOAP call runs on a pool thread, and the view is called from that
     * thread rather than from the main thread.
     */
    public void getSoftPackageDetailInfo(final String packageid) {
        ThreadPoolManager.getInstance(SoftPackageSelectPresenter.class.getName()).startTaskThread(new Runnable() {
            // Each call creates a new Runnable and so a new empty list, so entries from earlier
            // calls do not pile up.
            List<DiagSoftBaseInfoDTO> list = new ArrayList<DiagSoftBaseInfoDTO>();

            @Override
            public void run() {
                try {
                    String method = "getSoftPackageDetailInfo";
                    // 创建SoapObject对象
                    SoapObject request = new SoapObject("http://www.vendor.example", method);
                    // 拼接参数值用于生成请求头
                    StringBuffer strHead = new StringBuffer();
                    // 硬编码方式传参
                    Map<String, String> params = new TreeMap<String, String>();
                    // A TreeMap iterates keys in sorted order, so properties are added and values
                    // appended as apiVersion, clientType, lanId, packageId, serialNo. The header
                    // string is those values joined with no separator, for example "v1" followed
                    // by the client type, language id, package id and serial number.
                    params.put("lanId", TechnicianConfig.chinese_Lan);
                    params.put("serialNo", mSerialNo);
                    params.put("packageId", packageid);
                    params.put("clientType", TechnicianConfig.clientType);
                    params.put("apiVersion", "v1");
                    // 循环将硬编码方式传参加入request中
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        request.addProperty(entry.getKey(), entry.getValue());
                        strHead.append(entry.getValue());
                    }
                    MyAndroidHttpTransport ht = new MyAndroidHttpTransport("https://api.vendor.example/services/userOrderService?wsdl",
                            30000);
                    // 创建SOAP 1.1请求信封
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
                    // The header is built from the joined values, so it has to be created after
                    // the loop. Changing any parameter value also changes the header.
                    envelope.headerOut = DiagUtils.createHead(strHead.toString());
                    envelope.bodyOut = request;
                    envelope.setOutputSoapObject(request);
                    ht.call("", envelope);
                    Element[] headerIn = envelope.headerIn;
                    // 服务器返回异常时读取Head中的错误节点值，前置条件是客户端与服务器已经建立连接
                    if (headerIn != null && headerIn.length > 0) {
                        for (Element ele : headerIn) {

                            Element errorele = (Element) ele.getChild(0);

                            mRootView.showMessage(errorele.getChild(0).toString());
                        }

                    } else {
                        if (envelope.getResponse() != null) {
                            SoapObject objectResponse = (SoapObject) envelope.getResponse();
                            // The response must contain a numeric code; a non-numeric value throws
                            // NumberFormatException, which reaches the catch block.
                            int code = Integer.valueOf(objectResponse.getProperty("code").toString());
                            objectResponse.getProperty("message").toString();
                            if (code == 0) {
                                SoapObject packListObj = (SoapObject) objectResponse
                                        .getProperty("packageDetailList");
                                // Each child of packageDetailList becomes one DTO, and fields
                                // missing from a child keep the DTO's defaults. diagSoftId is
                                // mapped to the package id and softId to the soft id. For example,
                                // a child with only softName, version and price 9.9 yields a DTO
                                // with just those three set.
                                for (int i = 0; i < packListObj.getPropertyCount(); i++) {
                                    SoapObject packdtoObj = (SoapObject) packListObj.getProperty(i);
                                    DiagSoftBaseInfoDTO diagSoftBaseInfoDTO = new DiagSoftBaseInfoDTO();
                                    if (packdtoObj.hasProperty("softName")) {
                                        diagSoftBaseInfoDTO.setSoftName(packdtoObj.getProperty("softName").toString());
                                    }
                                    if (packdtoObj.hasProperty("version")) {
                                        diagSoftBaseInfoDTO.setVersionNo(packdtoObj.getProperty("version").toString());
                                    }
                                    if (packdtoObj.hasProperty("price")) {
                                        diagSoftBaseInfoDTO.setPrice(Double.valueOf(packdtoObj.getProperty("price").toString()));
                                    }
                                    if (packdtoObj.hasProperty("currencyId")) {
                                        diagSoftBaseInfoDTO.setCurrencyId(Integer.valueOf(packdtoObj.getProperty("currencyId").toString()));
                                    }
                                    if (packdtoObj.hasProperty("softId")) {
                                        diagSoftBaseInfoDTO.setSoftId(packdtoObj.getProperty("softId").toString());
                                    }
                                    if (packdtoObj.hasProperty("isBuyed")) {
                                        diagSoftBaseInfoDTO.setPurchased(Integer.valueOf(packdtoObj.getProperty("isBuyed").toString()));
                                    }
                                    if (packdtoObj.hasProperty("diagSoftId")) {
                                        diagSoftBaseInfoDTO.setSoftPackageId(packdtoObj.getProperty("diagSoftId").toString());
                                    }
                                    list.add(diagSoftBaseInfoDTO);
                                }

                                // An empty package list shows nothing, not even a message.
                                if (list != null && !list.isEmpty()) {
                                    mRootView.showData(list);
                                }
                            } else {
                                // Any non-zero code shows the server's message text instead of a
                                // list.
                                mRootView.showMessage(objectResponse.getProperty("message").toString());
                            }
                        }

                    }

                } catch (Exception e) {
                    // Any failure, including cast and number-parsing errors, is printed and passed
                    // to the view as a message.
                    e.printStackTrace();
                    mRootView.showMessage(e.toString());
                }

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        this.mAppManager = null;
        this.mImageLoader = null;
        this.mApplication = null;

        // Runs after the super cleanup and the field clears. It releases the pool that
        // getSoftPackageDetailInfo obtains through getInstance.
        ThreadPoolManager.release();
    }
}
