/*
 * Backs the box management screen. Three methods, for product register time, registered products
 * by client type and the default serial number, wrap the caller's entity in a BaseRequestEnvelope
 * for the diagnosis service, with the header built by SoapUtils from that same entity. The wallet
 * path call instead goes to the common service with a map assembled by HttpParamsUtils, minus two
 * keys. Gson and Application sit alongside BaseModel's managers until onDestory releases them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;
import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.BoxManageContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetProductRegisterTimeBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetProductRegisterTimeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetProductRegisterTimeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetRegisteredProductsByClienTypeResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.SetDefaultSnResponse;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class BoxManageModel extends BaseModel<ServiceManager, CacheManager> implements BoxManageContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public BoxManageModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * A new envelope and body are made on each call, so separate requests share no request objects
     * from this class; the body carries the entity, and the header is derived from it before the
     * envelope is handed over.
     */
    @Override
    public Observable<GetProductRegisterTimeResponse> getProductRegisterTime(GetProductRegisterTimeEntity entity){
        BaseRequestEnvelope<BaseRequestHeader, GetProductRegisterTimeBody> envelope = new BaseRequestEnvelope<>();
        GetProductRegisterTimeBody body = new GetProductRegisterTimeBody();
        body.setEntity(entity);
        envelope.setBody(body);
        BaseRequestHeader header = SoapUtils.getHeader(entity);
        envelope.setHeader(header);
        return mServiceManager.getDiagnosService().getProductRegisterTime(envelope);
    }

    /**
     * Same envelope pattern, with a GetRegisteredProductsByClienTypeBody; the service's response
     * passes through without any mapping.
     */
    @Override
    public Observable<GetRegisteredProductsByClienTypeResponse> getRegisteredProductsByClienType(GetRegisteredProductsByClienTypeEntity entity){
        BaseRequestEnvelope<BaseRequestHeader, GetRegisteredProductsByClienTypeBody> envelope = new BaseRequestEnvelope<>();
        GetRegisteredProductsByClienTypeBody body = new GetRegisteredProductsByClienTypeBody();
        body.setEntity(entity);
        envelope.setBody(body);
        BaseRequestHeader header = SoapUtils.getHeader(entity);
        envelope.setHeader(header);
        return mServiceManager.getDiagnosService().getRegisteredProductsByClienType(envelope);
    }

    /**
     * Same pattern again, differing only in the body class and the service method it calls.
     */
    @Override
    public Observable<SetDefaultSnResponse> setDefaultSn(SetDefaultSnEntity entity) {
        BaseRequestEnvelope<BaseRequestHeader, SetDefaultSnBody> envelope = new BaseRequestEnvelope<>();
        SetDefaultSnBody body = new SetDefaultSnBody();
        body.setEntity(entity);
        envelope.setBody(body);
        BaseRequestHeader header = SoapUtils.getHeader(entity);
        envelope.setHeader(header);
        return mServiceManager.getDiagnosService().setDefaultSn(envelope);
    }

    @Override
    public Observable<BaseResult<Object>> getWalletPath(Map<String, String> map) {
        // Unlike the other three methods, parameters go through HttpParamsUtils rather than an
        // envelope, and the map it returns is edited afterwards.
        Map<String, String> parameterMap = HttpParamsUtils.getRequestParamsMap("", map);
        // The "ver" and "lan" entries are dropped from the built map before sending. Removing an
        // absent key simply does nothing, but the returned map must allow removal, or these calls
        // throw UnsupportedOperationException.
        parameterMap.remove("ver");
        parameterMap.remove("lan");
        return mServiceManager.getCommonService().getWalletPath(parameterMap);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
