/*
 * Model layer for the read-code screen that makes no requests itself. It passes the service and
 * cache managers to BaseModel, keeps the injected Gson and Application, and clears them in
 * onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.ReadCodeContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;

import javax.inject.Inject;

/**
 * 在Model层的构造函数中使用@Inject注解,让Dagger2更方便的构建实例对象 {@link #mGson},{@link #mApplication}对象声明存在ReadCodeModel的构造函数中, 是提供给Dagger2的
 */
@ActivityScope
public class ReadCodeModel extends BaseModel<ServiceManager, CacheManager> implements ReadCodeContract.Model {
    /**
     * Valid only between construction and onDestory, which sets it back to null.
     */
    private Gson mGson;
    private Application mApplication;

    @Inject
    public ReadCodeModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        // Base cleanup is called first, then the two local fields are released.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
