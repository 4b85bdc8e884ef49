/*
 * Activity-scoped model for EmailContract that adds no requests of its own. BaseModel keeps the
 * service and cache managers, while this class holds the Gson and Application references until
 * teardown.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.EmailContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class EmailModel extends BaseModel<ServiceManager, CacheManager> implements EmailContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public EmailModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Runs the base teardown first, then clears both references, so neither may be used once the
     * model is destroyed.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
