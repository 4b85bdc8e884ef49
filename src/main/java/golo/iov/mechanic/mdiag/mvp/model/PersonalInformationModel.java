/*
 * Model for the personal-information contract; its one request sends an area update through the
 * personal-information service. The request parameters are built by HttpParamsUtils under the
 * method name "userinfo.set_area", and the Gson and Application references are released in
 * onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.PersonalInformationContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * Activity-scoped, so one instance is shared within the same activity scope.
 */
@ActivityScope
public class PersonalInformationModel extends BaseModel<ServiceManager, CacheManager> implements PersonalInformationContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public PersonalInformationModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public Observable<BaseResult<Object>> setArea(Map<String, String> map) {
        // The caller's map is merged into a full request map under the "userinfo.set_area" method
        // name.
        Map<String,String> params= HttpParamsUtils.getRequestParamsMap("userinfo.set_area",map);
        // The same built map is passed as both arguments of setArea.
        return mServiceManager.getPersonalInformationService().setArea(params,params);
    }

    /**
     * Runs the base teardown, then sets both held references to null.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
