/*
 * Serves the box activation flow with four requests on the diagnosis service. Product registration
 * and the bin file version lookup wrap the caller's entity in a BaseRequestEnvelope: the body
 * holds the entity, and SoapUtils builds the header from that same entity. The link URL and
 * location upload calls pass the caller's map through unchanged. Gson and Application are kept
 * alongside BaseModel's managers until onDestory clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.ActivateBoxContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetDownloadBinMaxVersionResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterProductResponse;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class ActivateBoxModel  extends BaseModel<ServiceManager, CacheManager> implements ActivateBoxContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public ActivateBoxModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Builds the envelope in full before calling the service: the entity goes into a new
     * RegisterProductBody, and the header is computed from that same entity, so body and header
     * always describe one entity.
     */
    @Override
    public Observable<RegisterProductResponse> registerProductForPad(RegisterProductEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, RegisterProductBody> registerProduct = new BaseRequestEnvelope<>();
        RegisterProductBody body = new RegisterProductBody();
        body.setEntity(entity);
        registerProduct.setBody(body);
        BaseRequestHeader header = SoapUtils.getHeader(entity);
        registerProduct.setHeader(header);
        return mServiceManager.getDiagnosService().registerProduct(registerProduct);
    }

    @Override
    public Observable<BaseResult<LinkUrlEntity>> getLinkUrl(Map<String, String> map) {
        return mServiceManager.getDiagnosService().getLinkUrl(map);
    }

    /**
     * The map goes to the service method named upLoadLanLon as is; no keys are added or removed
     * here.
     */
    @Override
    public Observable<BaseResult<Object>> uploadLonAndLat(Map<String, String> map) {
        return mServiceManager.getDiagnosService().upLoadLanLon(map);
    }

    /**
     * Follows the same envelope pattern as registerProductForPad, with a
     * GetDownloadBinMaxVersionBody wrapping the entity and the header again taken from that
     * entity.
     */
    @Override
    public Observable<GetDownloadBinMaxVersionResponse> getBinFileMaxVersionForEzDiag(GetDownloadBinMaxVersionEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, GetDownloadBinMaxVersionBody> request = new BaseRequestEnvelope<>();
        GetDownloadBinMaxVersionBody body = new GetDownloadBinMaxVersionBody();
        body.setEntity(entity);
        request.setBody(body);
        BaseRequestHeader header = SoapUtils.getHeader(entity);
        request.setHeader(header);
        return mServiceManager.getDiagnosService().getBinFileMaxVersionForEzDiag(request);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
