/*
 * Supplies the diagnosis screen with its data. A software query is wrapped in a request envelope,
 * with a body that holds the caller's entity and a header built from that same entity, and is sent
 * through the diagnosis service. A version check goes to the main service, with its parameter map
 * built by one of two helpers. Both services come from the ServiceManager handed to BaseModel, and
 * the Gson and Application references are dropped in onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;
import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.VehicleDiagnoseContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftResponse;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.QueryLatestDiagSoftsEntity;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * Scoped to the activity component, so one model is shared by everything injected within that
 * scope.
 */
@ActivityScope
public class VehicleDiagnoseModel extends BaseModel<ServiceManager, CacheManager> implements VehicleDiagnoseContract.Model {

    private Gson mGson;
    private Application mApplication;

    /**
     * serviceManager and cacheManager go to BaseModel, which keeps them; mServiceManager, used by
     * both query methods, comes from there.
     */
    @Inject
    public VehicleDiagnoseModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * After the parent's teardown, the Gson and Application references are cleared so the model
     * stops holding them once the view is gone.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<QueryLatestDiagSoftResponse> queryLatestDiagSofts(QueryLatestDiagSoftsEntity entity) {
        // The header and body are both set before the envelope is passed on; the header is derived
        // from the same entity the body carries, so both describe one request.
        BaseRequestEnvelope<BaseRequestHeader,QueryLatestDiagSoftsBody> baseEmple = new BaseRequestEnvelope<>();
        QueryLatestDiagSoftsBody body = new QueryLatestDiagSoftsBody();
        body.setEntity(entity);
        baseEmple.setBody(body);
        baseEmple.setHeader(SoapUtils.getHeader(entity));
        return mServiceManager.getDiagnosService().queryLatestDiagSofts(baseEmple);
    }

    @Override
    public Observable<BaseResult<Object>> checkGoloUpte(Map<String, String> entity,boolean isDiagnos) {
        Map<String, String> map;
        // isDiagnos chooses the diagnosis-specific parameter builder over the general one, and
        // both get the action name vision_service.latest; for example, passing false yields the
        // map from getRequestParamsMap.
        if (isDiagnos) {
            map = HttpParamsUtils.getDiagnosRequestParamsMap("vision_service.latest",entity);
        }else {
            map = HttpParamsUtils.getRequestParamsMap("vision_service.latest",entity);
        }
        // The map goes out as query parameters on MainService.checkGoloUpdate, whose endpoint
        // carries the same action name.
        return mServiceManager.getMainService().checkGoloUpdate(map);
    }
}
