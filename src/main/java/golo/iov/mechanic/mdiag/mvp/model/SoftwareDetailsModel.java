/*
 * Sends four SOAP requests to the diagnosis service for the software details screen: latest soft
 * info, order creation, order details by order number, and the soft document. Every method follows
 * the same steps. It wraps the caller's entity in the matching body type, puts the body into a new
 * BaseRequestEnvelope, builds the header from that same entity through SoapUtils.getHeader, and
 * returns the Observable from the matching getDiagnosService() call. Requests share no state
 * beyond the service manager. The Gson and Application fields are set in the constructor and
 * cleared in onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDetailsContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.CreateDiagnosOrderResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftDocResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDiagSoftInfoResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderDetilByOrderSnResponse;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class SoftwareDetailsModel extends BaseModel<ServiceManager,CacheManager>implements SoftwareDetailsContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public SoftwareDetailsModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application mApplication) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = mApplication;
    }

    @Override
    public void onDestory() {
        // The base teardown runs before the two references are nulled, so later calls may still
        // use mServiceManager but not mGson or mApplication.
        super.onDestory();
        mGson = null;
        mApplication = null;
    }

    @Override
    public Observable<GetDiagSoftInfoResponse> getDiagSoftLatestInfoBySoftIdForEzDiag(GetDiagSoftInfoEntity entity) {

        // The envelope is typed by the body class, so each service method receives an envelope
        // whose body matches its request. A new envelope and body are built on every call, so no
        // request object is reused.
        BaseRequestEnvelope<BaseRequestHeader, GetDiagSoftInfoBody> soapBody = new BaseRequestEnvelope<>();
        GetDiagSoftInfoBody body = new GetDiagSoftInfoBody();
        body.setEntity(entity);
        soapBody.setBody(body);
        // The header comes from the same entity object as the body, so the caller supplies one
        // object for both. A null entity is still wrapped and passed on to SoapUtils.getHeader.
        soapBody.setHeader(SoapUtils.getHeader(entity));

        return mServiceManager.getDiagnosService().getDiagSoftLatestInfoBySoftIdForEzDiag(soapBody);
    }

    @Override
    public Observable<CreateDiagnosOrderResponse> createDiagSoftOrder(CreateDiagnosOrderEntity entity) {
        // Same assembly as the info request, but with the order-creation body. The entity becomes
        // the body payload and the header source.
        BaseRequestEnvelope<BaseRequestHeader, CreateDiagnosOrderBody> soapBody = new BaseRequestEnvelope<>();
        CreateDiagnosOrderBody body = new CreateDiagnosOrderBody();
        body.setEntity(entity);
        soapBody.setBody(body);
        soapBody.setHeader(SoapUtils.getHeader(entity));

        return mServiceManager.getDiagnosService().createDiagSoftOrder(soapBody);
    }

    @Override
    public Observable<GetUserOrderDetilByOrderSnResponse> getUserOrderDetilByOrderSn(GetUserOrderDetilByOrderSnEntity entity) {

        // Looks up order details by order number, using the same envelope, body and header
        // pattern. Only the body class and the service method differ.
        BaseRequestEnvelope<BaseRequestHeader, GetUserOrderDetilByOrderSnBody> soapBody = new BaseRequestEnvelope<>();
        GetUserOrderDetilByOrderSnBody body = new GetUserOrderDetilByOrderSnBody();
        body.setEntity(entity);
        soapBody.setBody(body);
        soapBody.setHeader(SoapUtils.getHeader(entity));

        return mServiceManager.getDiagnosService().getUserOrderDetilByOrderSn(soapBody);
    }

    @Override
    public Observable<GetDiagSoftDocResponse> getDiagSoftDoc(GetDiagSoftDocEntity entity) {
        // Fetches the soft document. Body and header are filled from the entity in the same order
        // as the other three requests before the envelope is handed to the service.
        BaseRequestEnvelope<BaseRequestHeader, GetDiagSoftDocBody> soapBody = new BaseRequestEnvelope<>();
        GetDiagSoftDocBody body = new GetDiagSoftDocBody();
        body.setEntity(entity);
        soapBody.setBody(body);
        soapBody.setHeader(SoapUtils.getHeader(entity));

        return mServiceManager.getDiagnosService().getDiagSoftDoc(soapBody);
    }



}
