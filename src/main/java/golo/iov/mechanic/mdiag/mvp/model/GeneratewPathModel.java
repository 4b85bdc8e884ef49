/*
 * Activity-scoped model for GeneratewPathContract with one request, which binds a wallet path
 * through the common service. It builds the parameter map with HttpParamsUtils, strips two keys
 * from it, and sends what remains. Gson and Application are held until onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.GeneratewPathContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class GeneratewPathModel extends BaseModel<ServiceManager, CacheManager> implements GeneratewPathContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public GeneratewPathModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Base teardown comes first; the local references are nulled afterwards.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseResult<Object>> bindWalletPath(Map<String,String> map) {
        // The request goes out under an empty method name, so it is labelled only by what the
        // caller's map and the helper supply.
        Map<String, String> paramMap =  HttpParamsUtils.getRequestParamsMap("", map);
        // the wallet request goes out without the version and language parameters
        paramMap.remove("ver");
        // remove on a key that is not present does nothing, so these two lines are harmless if the
        // helper did not add the keys.
        paramMap.remove("lan");
        // Uses the common service, unlike the verification-code models, which use the
        // find-password service.
        return mServiceManager.getCommonService().bindWallet(paramMap);
    }
}
