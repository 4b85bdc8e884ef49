/*
 * Activity-scoped model that asks the main service for the latest version. It builds the request
 * parameters from a caller map through HttpParamsUtils. The injected Gson and Application are kept
 * in fields until onDestory clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.SpecialToolsContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class SpecialToolsModel extends BaseModel<ServiceManager,CacheManager> implements SpecialToolsContract.Model {

    private Gson mGson;
    private Application mApplication;
    @Inject
    public SpecialToolsModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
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
    public Observable<BaseResult<Object>> checkGoloUpte(Map<String, String> requestMap, boolean isDiagnos) {

        Map<String,String> paramsMap;
        // Both branches pass the same method name "vision_service.latest". isDiagnos only chooses
        // which HttpParamsUtils builder turns requestMap into the final parameter map.
        if (isDiagnos) {
            paramsMap= HttpParamsUtils.getDiagnosRequestParamsMap("vision_service.latest", requestMap);
        }else {
            paramsMap= HttpParamsUtils.getRequestParamsMap("vision_service.latest", requestMap);
        }

        return mServiceManager.getMainService().checkGoloUpdate(paramsMap);
    }

}
