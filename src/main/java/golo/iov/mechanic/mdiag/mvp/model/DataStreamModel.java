/*
 * Model for the data-stream screen with no request methods of its own. It stores Gson and the
 * Application alongside the managers handed to the base class, and onDestory clears those two
 * references after the base cleanup.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.DataStreamContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class DataStreamModel extends BaseModel<ServiceManager, CacheManager> implements DataStreamContract.Model {
    /**
     * Usable only until onDestory, which sets both fields to null.
     */
    private Gson mGson;
    private Application mApplication;

    @Inject
    public DataStreamModel(ServiceManager serviceManager, CacheManager cacheManager,Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
