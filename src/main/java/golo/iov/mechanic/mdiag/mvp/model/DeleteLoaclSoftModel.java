/*
 * Model for the screen that deletes local software, exposing no request methods here. It keeps
 * Gson and the Application next to the base-class managers, and onDestory drops those references
 * after the base cleanup.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.DeleteLoaclSoftContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class DeleteLoaclSoftModel extends BaseModel<ServiceManager, CacheManager> implements DeleteLoaclSoftContract.Model {
    /**
     * Both fields are set to null in onDestory, so they are valid only while the model is alive.
     */
    private Gson mGson;
    private Application mApplication;

    @Inject
    public DeleteLoaclSoftModel(ServiceManager serviceManager, CacheManager cacheManager,Gson gson, Application application) {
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
