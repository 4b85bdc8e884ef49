/*
 * Splash screen model scoped to the activity; Dagger builds it with the shared service and cache
 * managers, Gson and the Application, the two managers going straight to BaseModel's constructor.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.SplashContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

/**
 * ================================================
 * 承载 {@link SplashContract.Model}; the splash fetches its config through KvProvider, so the
 * model has no calls of its own.
 * ================================================
 */
@ActivityScope
public class SplashModel extends BaseModel<ServiceManager, CacheManager> implements SplashContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public SplashModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        // The base teardown runs first; then Gson and the Application are released so this model
        // keeps no reference to them once the screen ends.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
