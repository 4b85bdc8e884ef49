/*
 * Adds no request methods: it hands the service and cache managers to BaseModel and keeps Gson and
 * Application until teardown.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.BuySoftPackageConfirmContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class BuySoftPackageConfirmModel extends BaseModel<ServiceManager, CacheManager> implements BuySoftPackageConfirmContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public BuySoftPackageConfirmModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Calls BaseModel's teardown first and then nulls both fields, so any code added here that
     * reads them must not run after this.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
