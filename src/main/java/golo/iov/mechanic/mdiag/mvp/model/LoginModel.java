/*
 * Sends login requests. login replaces any plain password in the given parameters with its MD5
 * hash. It then wraps the map with the "passport_service.login" method name through
 * HttpParamsUtils and passes it to the login service, returning that service's Observable. Gson
 * and Application are stored at construction and released in onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.EncryptUtil;
import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.LoginContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * ================================================
 * 承载 {@link LoginContract.Model}
 * ================================================
 */

@ActivityScope
public class LoginModel extends BaseModel<ServiceManager, CacheManager> implements LoginContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public LoginModel(ServiceManager serviceManager, CacheManager cacheManager,
                      Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public Observable<BaseResult<LoginData>> login(Map<String, String> loginParams) {
        // The caller's map is changed in place, so afterwards it holds the hashed password and a
        // caller must not pass the same map in again. A map without a password key is sent as it
        // is, and a null map throws NullPointerException.
        if(loginParams.containsKey("password")){
            loginParams.put("password",EncryptUtil.MD5(loginParams.get("password")));
        }
        return mServiceManager.getLoginService().login(HttpParamsUtils.getRequestParamsMap("passport_service.login",loginParams));
    }

    @Override
    public void onDestory() {
        // Base teardown first, then the two injected references are cleared.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
