/*
 * Loads the list of countries for a given language code by sending a method name and a single
 * language parameter through the register service. The constructor stores the injected
 * collaborators, getRegionList builds the request each time it is called, and onDestory clears
 * Gson and Application at teardown.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.RegionContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegionEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * 在Model层的构造函数中使用@Inject注解,让Dagger2更方便的构建实例对象
 * {@link #mGson},{@link #mApplication}对象声明存在RegionModel的构造函数中,
 * 是提供给Dagger2的
 */
@ActivityScope
public class RegionModel extends BaseModel<ServiceManager, CacheManager> implements RegionContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public RegionModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public Observable<BaseResult<List<RegionEntity>>> getRegionList(String lan) {
        // The method name is fixed here, so each call asks for the same remote operation and only
        // the language parameter changes.
        String method = "area_service.get_country_list";
        Map<String,String> params = new HashMap<>();
        // For example, getRegionList("en") produces the map {lan=en}; HashMap also accepts a null
        // value, so a null lan is stored under the key rather than rejected here.
        params.put("lan",lan);
        // HttpParamsUtils combines the method name and parameters into the request map, and the
        // register service's Observable is returned without further processing.
        return mServiceManager.getRegisterService().getRegionList(HttpParamsUtils.getRequestParamsMap(method,params));
    }
    @Override
    public void onDestory() {
        // Base teardown runs before the two references are nulled.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
