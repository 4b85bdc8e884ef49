/*
 * Activity-scoped model for EmailVerifyContract with one request: it checks a verification code by
 * wrapping the caller's parameters and sending them through the find-password service. The Gson
 * and Application references are kept until onDestory clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.EmailVerifyContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class EmailVerifyModel extends BaseModel<ServiceManager, CacheManager> implements EmailVerifyContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public EmailVerifyModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * The caller's map goes to HttpParamsUtils together with the method name "verifycode.verify".
     * The map that comes back, not the caller's own, is what the service receives, and its
     * Observable is returned as is.
     */
    @Override
    public Observable<BaseResult<Object>> verifyVerifyCode(Map<String,String> map) {
        Map<String, String> map1 =  HttpParamsUtils.getRequestParamsMap("verifycode.verify",map);
        return mServiceManager.getFindPasswordService().verifyVerifyCode(map1);
    }

    /**
     * Base teardown runs before the two references are set to null.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
