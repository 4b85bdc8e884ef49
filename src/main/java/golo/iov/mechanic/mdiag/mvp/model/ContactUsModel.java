/*
 * Supplies the contact-us screen with a link lookup: getLinkUrl forwards the caller's map to the
 * diagnosis service and returns its Observable of BaseResult<LinkUrlEntity>. The Gson and
 * Application references are held only until onDestory clears them after the base cleanup.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import golo.iov.mechanic.mdiag.mvp.contract.ContactUsContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;

import java.util.Map;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class ContactUsModel extends BaseModel<ServiceManager, CacheManager> implements ContactUsContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public ContactUsModel(ServiceManager serviceManager, CacheManager cacheManager,Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // After this call both fields are null, so nothing may read them once the model is
        // destroyed.
        this.mGson = null;
        this.mApplication = null;
    }

    @Override
    public Observable<BaseResult<LinkUrlEntity>> getLinkUrl(Map<String,String> bodyMap) {
        // The map is passed as-is. Unlike the password request, it is not wrapped by
        // HttpParamsUtils first.
        return mServiceManager.getDiagnosService().getLinkUrl(bodyMap);
    }
}
