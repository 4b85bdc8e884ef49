/*
 * Sends a password reset request for the reset-password screen. HttpParamsUtils wraps the caller's
 * field map under the method name passport_service.reset_pass, and the result goes to the
 * find-password service. That service's Observable is returned unchanged.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.ResetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class ResetPasswordModel extends BaseModel<ServiceManager,CacheManager>implements ResetPasswordContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public ResetPasswordModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application mApplication) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = mApplication;
    }


    @Override
    public Observable<BaseResult<Object>> resetPassword(Map<String, String> user) {
        return mServiceManager.getFindPasswordService().resetPassword(HttpParamsUtils.getRequestParamsMap("passport_service.reset_pass", user));
    }

    @Override
    public void onDestory() {
        // The base class teardown runs first. Then both extra references are cleared, so nothing
        // may use mGson or mApplication after this call.
        super.onDestory();
        mGson = null;
        mApplication = null;
    }
}
