/*
 * Activity-scoped model for FindPasswordContract with one request, which asks for a verification
 * code to be sent. It wraps the caller's parameters with HttpParamsUtils and passes them to the
 * find-password service. Gson and Application are kept until onDestory clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.FindPasswordContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class FindPasswordModel extends BaseModel<ServiceManager, CacheManager> implements FindPasswordContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public FindPasswordModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Uses the method name "verifycode.req_send_code" and the same find-password service as the
     * code-verify request, but calls a different method on it. The Observable from the service is
     * returned without changes.
     */
    @Override
    public Observable<BaseResult<Object>> reqSendVerifyCode(Map<String,String> map) {

        Map<String, String> map1 =  HttpParamsUtils.getRequestParamsMap("verifycode.req_send_code",map);
        return mServiceManager.getFindPasswordService().reqSendVerifyCode(map1);
    }

    /**
     * After this, both local references are null; base teardown runs first.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
