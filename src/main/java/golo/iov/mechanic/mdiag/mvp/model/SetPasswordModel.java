/*
 * Backs the set-password screen with two requests. register hashes the password entry with
 * EncryptUtil.MD5 and sends the map under passport_service.reg_user to the register service. login
 * sends its map unchanged under passport_service.login to the login service. Each returns the
 * service's Observable without adding operators.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.EncryptUtil;
import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.SetPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterData;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class SetPasswordModel extends BaseModel<ServiceManager,CacheManager>implements SetPasswordContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public SetPasswordModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application mApplication) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = mApplication;
    }

    @Override
    public Observable<BaseResult<RegisterData>> register(Map<String, String> user) {
        // The caller's map is changed in place: after the call its password entry holds the hashed
        // value, so calling register twice with the same map hashes the password twice. A map
        // without a password key is sent as given. A null map throws a NullPointerException here.
        if (user.containsKey("password")){
            user.put("password",EncryptUtil.MD5(user.get("password")));
        }
        return mServiceManager.getRegisterService().register(HttpParamsUtils.getRequestParamsMap("passport_service.reg_user",user));
    }

    @Override
    public Observable<BaseResult<LoginData>> login(Map<String, String> user) {
        // No hashing happens on this path; whatever password the map carries is passed to
        // HttpParamsUtils as is.
        Map<String, String> requestParamsMap = HttpParamsUtils.getRequestParamsMap("passport_service.login", user);
        return mServiceManager.getLoginService().login(requestParamsMap);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        mGson = null;
        mApplication = null;
    }
}
