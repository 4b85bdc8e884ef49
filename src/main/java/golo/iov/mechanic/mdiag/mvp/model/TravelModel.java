/*
 * Activity-scoped model that forwards a travel-list request to the common service. The injected
 * Gson and Application are held in fields only until onDestory clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.TravelContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class TravelModel extends BaseModel<ServiceManager,CacheManager> implements TravelContract.Model {

    private Gson mGson;
    private Application mApplication;
    @Inject
    public TravelModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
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
    public Observable<BaseResult<Object>> getTravelList(Map<String,String> requestMap) {
        // requestMap is passed through unchanged. No HttpParamsUtils parameter building is applied
        // here, unlike in SpecialToolsModel.
        return mServiceManager.getCommonService().getTravelList(requestMap);
    }

}
