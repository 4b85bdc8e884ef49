/*
 * Fetches a user's purchase orders by wrapping the caller's entity in a SOAP-style request
 * envelope and sending it through the diagnosis service that the base model's service manager
 * exposes. The reply comes back as an RxJava Observable for the presenter to subscribe to. The
 * constructor receives its collaborators by injection, and onDestory releases the Gson and
 * Application references when the model is torn down.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.PurchaseHistoryContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.GetUserOrderListResponse;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import javax.inject.Inject;

import rx.Observable;

/**
 * 在Model层的构造函数中使用@Inject注解,让Dagger2更方便的构建实例对象 {@link #mGson},{@link #mApplication}对象声明存在PurchaseHistoryModel的构造函数中, 是提供给Dagger2的
 */
@ActivityScope
public class PurchaseHistoryModel extends BaseModel<ServiceManager, CacheManager> implements PurchaseHistoryContract.Model {
    /**
     * Assigned in the constructor and reset to null by onDestory, so it holds a value only between
     * those two points.
     */
    private Gson mGson;
    private Application mApplication;

    @Inject
    public PurchaseHistoryModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public Observable<GetUserOrderListResponse> getUserOrderList(GetUserOrderListEntity entity) {
        // A new envelope and body are built on every call and never kept, so calls do not share
        // request state.
        BaseRequestEnvelope<BaseRequestHeader, GetUserOrderListBody> requestEnvelope = new BaseRequestEnvelope<>();
        GetUserOrderListBody body = new GetUserOrderListBody();
        body.setEntity(entity);
        requestEnvelope.setBody(body);
        // The header is derived from the same entity placed in the body, so both halves of the
        // envelope describe one request.
        requestEnvelope.setHeader(SoapUtils.getHeader(entity));
        // The service's Observable is returned as is, with no mapping, caching or retry added at
        // this layer.
        return mServiceManager.getDiagnosService().getUserOrderList(requestEnvelope);
    }

    @Override
    public void onDestory() {
        // Base teardown runs first, then both fields are nulled so the model no longer keeps the
        // Application or Gson instance alive.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
