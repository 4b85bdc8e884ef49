/*
 * Supplies the account screen's data by passing the caller's parameter map straight to two calls
 * on the common service and returning their Observables unchanged. The service and cache managers
 * go to BaseModel, while Gson and Application are held here until onDestory clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.AccountContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class AccountModel extends BaseModel<ServiceManager, CacheManager> implements AccountContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public AccountModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    /**
     * Runs BaseModel's teardown first, then drops the Gson and Application references, so neither
     * may be used after this call.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseResult<Object>> getAccount(Map<String, String> map) {
        return mServiceManager.getCommonService().getAccountcoins(map);
    }

    @Override
    public Observable<BaseResult<Object>> getTransaction(Map<String, String> map) {
        return mServiceManager.getCommonService().getTransactionRecord(map);
    }

}
