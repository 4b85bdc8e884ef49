/*
 * Holds the service and cache managers for the software download list screen through BaseModel and
 * keeps Gson and Application references. It adds no requests, only a teardown step.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.SoftwareDownloadListContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

@ActivityScope
public class SoftwareDownloadListModel extends BaseModel<ServiceManager,CacheManager>implements SoftwareDownloadListContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public SoftwareDownloadListModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application mApplication) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = mApplication;
    }

    @Override
    public void onDestory() {
        // The parent teardown runs before the two references are set to null, so nothing after
        // onDestory may use mGson or mApplication.
        super.onDestory();
        mGson = null;
        mApplication = null;
    }
}
