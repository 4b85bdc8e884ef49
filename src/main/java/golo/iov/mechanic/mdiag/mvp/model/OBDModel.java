/*
 * Model for the OBD screen's contract that holds only Gson and Application references beside what
 * it inherits from BaseModel. The references are set by injection and released again in onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.OBDContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

/**
 * Activity-scoped, so one instance serves everything injected within the same activity scope.
 */
@ActivityScope
public class OBDModel extends BaseModel<ServiceManager, CacheManager> implements OBDContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public OBDModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Base teardown runs first, then the two references are set to null.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
