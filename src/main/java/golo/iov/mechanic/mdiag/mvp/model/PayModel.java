/*
 * Model for the pay screen, built by constructor injection with the shared ServiceManager and
 * CacheManager, Gson and the Application, one per activity scope; it declares no data calls of its
 * own.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.PayContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;
@ActivityScope
public class PayModel extends BaseModel<ServiceManager, CacheManager> implements PayContract.Model {
    private Gson mGson;
    private Application mApplication;
    @Inject
    public PayModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        // The base class tears down first; the two references are then dropped so this model holds
        // neither after the screen goes.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
