/*
 * Fetches report lists by passing a caller-supplied parameter map through HttpParamsUtils to the
 * report service and returning its Observable. The constructor stores the injected collaborators,
 * and onDestory clears Gson and Application when the model is torn down.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.ReportListContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntity;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

/**
 * 在Model层的构造函数中使用@Inject注解,让Dagger2更方便的构建实例对象
 * {@link #mGson},{@link #mApplication}对象声明存在ReportListModel的构造函数中,
 * 是提供给Dagger2的
 */
@ActivityScope
public class ReportListModel extends BaseModel<ServiceManager, CacheManager> implements ReportListContract.Model {
    /**
     * Holds a value from construction until onDestory sets it to null.
     */
    private Gson mGson;
    private Application mApplication;

    @Inject
    public ReportListModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }
    @Override
    public Observable<BaseResult<List<ReportEntity>>> getReportList(Map<String,String> params){
       // The caller's map is passed on exactly as given, and no parameters are added or checked at
       // this layer.
       return mServiceManager.getReportService().getReportList(HttpParamsUtils.getRequestParamsMap("",params));
    }

    @Override
    public void onDestory() {
        // Base cleanup runs before the local references are released.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
