/*
 * Model for the region-choosing screen that adds no request methods of its own. It keeps Gson and
 * the Application next to the managers given to the base class, and onDestory drops those two
 * references after the base cleanup.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.ChooseRegionContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class ChooseRegionModel extends BaseModel<ServiceManager, CacheManager> implements ChooseRegionContract.Model {
    /**
     * Valid only between construction and onDestory, which sets both fields to null.
     */
    private Gson mGson;
    private Application mApplication;

    @Inject
    public ChooseRegionModel(ServiceManager serviceManager, CacheManager cacheManager,Gson gson, Application application) {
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
