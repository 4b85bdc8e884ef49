/*
 * Fetches soft package base information from the diagnosis service by wrapping the caller's entity
 * in a BaseRequestEnvelope, whose header SoapUtils derives from the same entity. It also holds
 * Gson and Application next to BaseModel's managers and releases them in onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetSoftPackageBaseInfoResponse;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class BuySoftPackageModel extends BaseModel<ServiceManager, CacheManager> implements BuySoftPackageContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public BuySoftPackageModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * BaseModel's teardown runs before the two fields are cleared, and from then on both are null.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<GetSoftPackageBaseInfoResponse> getSoftPackageBaseInfo(GetSoftPackageBaseInfoEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, GetSoftPackageBaseInfoBody> request = new BaseRequestEnvelope<>();
        GetSoftPackageBaseInfoBody body = new GetSoftPackageBaseInfoBody();
        body.setEntity(entity);
        request.setBody(body);
        BaseRequestHeader header = SoapUtils.getHeader(entity);
        request.setHeader(header);
        return mServiceManager.getDiagnosService().getSoftPackageBaseInfo(request);
    }
}
