/*
 * Declares the network calls for diagnostic boxes, their software and orders as a Retrofit
 * interface. Most methods post a SOAP envelope to one of three absolute service URLs and expect an
 * XML response class mapped from the reply; getLinkUrl and upLoadLanLon instead go to a separate
 * JSON gateway with a query or form map and return BaseResult. Each method returns an RxJava
 * Observable, so the request is made when a subscriber subscribes, and each new subscription sends
 * it again.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChangeDeviceResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.CheckProductSysConfResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetCarListWithSerialResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetProductRegisterTimeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisterProductNoParamsResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryToolSoftwareInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegistedSerialInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnResponse;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * The box, software and order SOAP services (Retrofit with the SimpleXML converter). Each call posts a
 * BaseRequestEnvelope; it is taken as a plain class, the type the XML converter writes.
 */
@SuppressWarnings("rawtypes")
public interface DiagnosService {
    String PRODUCT = "https://orders.diagvendor.example/services/productService";
    String SOFT = "https://orders.diagvendor.example/services/diagSoftService";
    String ORDER = "https://orders.diagvendor.example/services/userOrderService";

    @POST(PRODUCT)
    Observable<RegisterProductResponse> registerProduct(@Body BaseRequestEnvelope envelope);

    /**
     * The action is fixed in the query string; each map entry is added as another query parameter,
     * and Retrofit throws if the map or any of its keys or values is null.
     */
    @GET("https://base.example/?action=config_service.appkv")
    Observable<BaseResult<LinkUrlEntity>> getLinkUrl(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("https://base.example/?action=product_service.upload_location")
    Observable<BaseResult<Object>> upLoadLanLon(@FieldMap Map<String, String> map);

    @POST(PRODUCT)
    Observable<GetDownloadBinMaxVersionResponse> getBinFileMaxVersionForEzDiag(@Body BaseRequestEnvelope envelope);

    @POST(PRODUCT)
    Observable<GetProductRegisterTimeResponse> getProductRegisterTime(@Body BaseRequestEnvelope envelope);

    @POST(PRODUCT)
    Observable<GetRegisteredProductsByClienTypeResponse> getRegisteredProductsByClienType(@Body BaseRequestEnvelope envelope);

    @POST(PRODUCT)
    Observable<SetDefaultSnResponse> setDefaultSn(@Body BaseRequestEnvelope envelope);

    @POST(PRODUCT)
    Observable<RegistedSerialInfoResponse> getRegisteredSerialNo(@Body BaseRequestEnvelope envelope);

    /**
     * Only the result code is read from this reply.
     */
    @POST(PRODUCT)
    Observable<GetRegisterProductNoParamsResponse> getRegisteredProducts(@Body BaseRequestEnvelope envelope);

    /**
     * The reply yields a code and a message that is null when the server sends none.
     */
    @POST(PRODUCT)
    Observable<ChangeDeviceResponse> changeProductSnByNew(@Body BaseRequestEnvelope envelope);

    @POST(SOFT)
    Observable<ChooseSysConfsoftResponse> chooseSysConfsoft(@Body BaseRequestEnvelope envelope);

    @POST(SOFT)
    Observable<CheckProductSysConfResponse> checkProductSysConf(@Body BaseRequestEnvelope envelope);

    @POST(SOFT)
    Observable<QueryToolSoftwareInfoResponse> queryToolSoftwareInfo(@Body BaseRequestEnvelope envelope);

    @POST(SOFT)
    Observable<GetCarListWithSerialResponse> getCarListWithSerial(@Body BaseRequestEnvelope envelope);

    @POST(SOFT)
    Observable<QueryLatestDiagSoftResponse> queryLatestDiagSofts(@Body BaseRequestEnvelope envelope);

    @POST(SOFT)
    Observable<GetDiagSoftInfoResponse> getDiagSoftLatestInfoBySoftIdForEzDiag(@Body BaseRequestEnvelope envelope);

    /**
     * docId in the reply may be null, so a parsed reply does not promise a document id.
     */
    @POST(SOFT)
    Observable<GetDiagSoftDocResponse> getDiagSoftDoc(@Body BaseRequestEnvelope envelope);

    @POST(ORDER)
    Observable<GetSoftPackageBaseInfoResponse> getSoftPackageBaseInfo(@Body BaseRequestEnvelope envelope);

    @POST(ORDER)
    Observable<GetUserOrderListResponse> getUserOrderList(@Body BaseRequestEnvelope envelope);

    @POST(ORDER)
    Observable<CreateDiagnosOrderResponse> createDiagSoftOrder(@Body BaseRequestEnvelope envelope);

    @POST(ORDER)
    Observable<GetUserOrderDetilByOrderSnResponse> getUserOrderDetilByOrderSn(@Body BaseRequestEnvelope envelope);
}
