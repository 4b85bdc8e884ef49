/*
 * Supplies the change-password request for its screen. changePassword wraps the caller's map
 * through HttpParamsUtils under the method name "userinfo.set_password" and returns the Observable
 * produced by the change-password service. The Gson and Application references are held only until
 * onDestory clears them after the base-class cleanup.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.ChangePasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class ChangePasswordModel extends BaseModel<ServiceManager, CacheManager> implements ChangePasswordContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public ChangePasswordModel(ServiceManager serviceManager, CacheManager cacheManager,Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Both references are null after this call, so no code may rely on them once the model has
        // been destroyed.
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseResult<Object>> changePassword(Map<String, String> param) {
        // The caller's map is not sent directly. The map built here is what the service receives.
        Map<String,String> params = HttpParamsUtils.getRequestParamsMap("userinfo.set_password", param);
        // The same built map is passed as both arguments of the service call.
        return mServiceManager.getChangePasswordService().changePassword(params,params);
    }
}
