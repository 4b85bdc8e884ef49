/*
 * Activity-scoped model for FaultCodeContract that keeps the managers through BaseModel and holds
 * a Gson and Application reference. It defines no requests of its own.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.FaultCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class FaultCodeModel extends BaseModel<ServiceManager, CacheManager> implements FaultCodeContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public FaultCodeModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Clears the local references only after the base class has torn down its own state.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
