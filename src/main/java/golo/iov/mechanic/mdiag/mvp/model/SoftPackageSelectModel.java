/*
 * Holds the service and cache managers for the soft-package selection screen through BaseModel,
 * plus a Gson and an Application reference. It defines no requests of its own, only the teardown
 * that clears those two references.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.SoftPackageSelectContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class SoftPackageSelectModel extends BaseModel<ServiceManager,CacheManager>implements SoftPackageSelectContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public SoftPackageSelectModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application mApplication) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = mApplication;
    }

    @Override
    public void onDestory() {
        // The base teardown runs first. Then both extra references are dropped, so they stay null
        // for the rest of the model's life.
        super.onDestory();
        mGson = null;
        mApplication = null;
    }
}
