/*
 * Backs the IM screen's model contract. Apart from construction it only implements the teardown
 * hook, so it issues no requests. It keeps the injected Gson and Application until onDestory
 * clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.IMContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

/**
 * ================================================
 * 承载 {@link IMContract.Model}
 * ================================================
 */

@ActivityScope
public class IMModel extends BaseModel<ServiceManager, CacheManager> implements IMContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public IMModel(ServiceManager serviceManager, CacheManager cacheManager,
                   Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        // After the base teardown completes, both injected references are set to null so the model
        // does not retain them beyond its lifetime.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
