/*
 * Activity-scoped model that turns each diagnosis-software request entity into a SOAP envelope and
 * sends it through the diagnos service. Every method follows the same steps. It places the entity
 * in a method-specific body, sets that body on a fresh BaseRequestEnvelope, derives the header
 * from the same entity with SoapUtils.getHeader, and passes the envelope to the service method of
 * the same name. Nothing is shared between calls. The Gson and Application fields are only cleared
 * in onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.UpdateSoftwareContract;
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
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class UpdateSoftwareModel extends BaseModel<ServiceManager,CacheManager> implements UpdateSoftwareContract.Model {
    private Gson mGson;
    private Application mApplication;
    @Inject
    public UpdateSoftwareModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager,cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<QueryLatestDiagSoftResponse> queryLatestDiagSofts(QueryLatestDiagSoftsEntity requestEntity) {
        // A new envelope and body are created on every call, so concurrent requests never share or
        // overwrite each other's payload.
        BaseRequestEnvelope<BaseRequestHeader, QueryLatestDiagSoftsBody> envelope = new BaseRequestEnvelope<>();
        QueryLatestDiagSoftsBody body = new QueryLatestDiagSoftsBody();
        body.setEntity(requestEntity);
        envelope.setBody(body);
        // The header is built from the request entity itself. Any value SoapUtils.getHeader reads
        // from the entity must therefore already be filled in when this method is called.
        envelope.setHeader(SoapUtils.getHeader(requestEntity));

        // The service Observable is returned as is, with no scheduler or mapping added here.
        // Callers decide threading and error handling.
        return mServiceManager.getDiagnosService().queryLatestDiagSofts(envelope);
    }

    @Override
    public Observable<GetDiagSoftDocResponse> getDiagSoftDoc(GetDiagSoftDocEntity requestEntity) {
        // Same wrapping as queryLatestDiagSofts, with GetDiagSoftDocBody as the body type.
        BaseRequestEnvelope<BaseRequestHeader, GetDiagSoftDocBody> envelope = new BaseRequestEnvelope<>();
        GetDiagSoftDocBody body = new GetDiagSoftDocBody();
        body.setEntity(requestEntity);
        envelope.setBody(body);
        envelope.setHeader(SoapUtils.getHeader(requestEntity));
        return mServiceManager.getDiagnosService().getDiagSoftDoc(envelope);
    }

    @Override
    public Observable<GetUserOrderDetilByOrderSnResponse> getUserOrderDetilByOrderSn(GetUserOrderDetilByOrderSnEntity requestEntity) {
        // The envelope's second type parameter has to be GetUserOrderDetilByOrderSnBody to match
        // the body set on it. The header again comes from the entity.
        BaseRequestEnvelope<BaseRequestHeader, GetUserOrderDetilByOrderSnBody> envelope = new BaseRequestEnvelope<>();
        GetUserOrderDetilByOrderSnBody body = new GetUserOrderDetilByOrderSnBody();
        body.setEntity(requestEntity);
        envelope.setBody(body);
        envelope.setHeader(SoapUtils.getHeader(requestEntity));
        return mServiceManager.getDiagnosService().getUserOrderDetilByOrderSn(envelope);
    }

    @Override
    public Observable<CreateDiagnosOrderResponse> createDiagSoftOrder(CreateDiagnosOrderEntity requestEntity) {
        // The body class follows the entity name, CreateDiagnosOrder, while the service method is
        // named createDiagSoftOrder. Keep the pairing when renaming either side.
        BaseRequestEnvelope<BaseRequestHeader, CreateDiagnosOrderBody> envelope = new BaseRequestEnvelope<>();
        CreateDiagnosOrderBody body = new CreateDiagnosOrderBody();
        body.setEntity(requestEntity);
        envelope.setBody(body);
        envelope.setHeader(SoapUtils.getHeader(requestEntity));
        return mServiceManager.getDiagnosService().createDiagSoftOrder(envelope);
    }

    @Override
    public Observable<GetDiagSoftInfoResponse> getDiagSoftLatestInfoBySoftIdForEzDiag(GetDiagSoftInfoEntity requestEntity) {
        // Wrapped in GetDiagSoftInfoBody and answered as a GetDiagSoftInfoResponse through the
        // same envelope pattern.
        BaseRequestEnvelope<BaseRequestHeader, GetDiagSoftInfoBody> envelope = new BaseRequestEnvelope<>();
        GetDiagSoftInfoBody body = new GetDiagSoftInfoBody();
        body.setEntity(requestEntity);
        envelope.setBody(body);
        envelope.setHeader(SoapUtils.getHeader(requestEntity));
        return mServiceManager.getDiagnosService().getDiagSoftLatestInfoBySoftIdForEzDiag(envelope);
    }
}
