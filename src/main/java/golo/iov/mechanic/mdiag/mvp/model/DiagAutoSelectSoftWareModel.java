/*
 * Sends a software-selection request to the diagnosis service as a SOAP envelope.
 * chooseSysConfsoft puts the given entity into a ChooseSysConfsoftBody, places that body in a
 * BaseRequestEnvelope, builds the header from the same entity through SoapUtils, and returns the
 * service's Observable of ChooseSysConfsoftResponse. The Gson and Application references are held
 * only until onDestory clears them.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.SoapUtils;

import golo.iov.mechanic.mdiag.mvp.contract.DiagAutoSelectSoftWareContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftBody;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ChooseSysConfsoftResponse;
import golo.iov.mechanic.mdiag.soap.BaseRequestEnvelope;
import golo.iov.mechanic.mdiag.soap.BaseRequestHeader;

import javax.inject.Inject;

import rx.Observable;

@ActivityScope
public class DiagAutoSelectSoftWareModel extends BaseModel<ServiceManager, CacheManager> implements DiagAutoSelectSoftWareContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public DiagAutoSelectSoftWareModel(ServiceManager serviceManager, CacheManager cacheManager,Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        // After the base cleanup these references are null, so they must not be used once the
        // model is destroyed.
        this.mApplication = null;
    }

    @Override
    public Observable<ChooseSysConfsoftResponse> chooseSysConfsoft(ChooseSysConfsoftEntity chooseSysConfsoftEntity) {
        // A new envelope and body are built on each call, so separate requests share no request
        // objects.
        BaseRequestEnvelope<BaseRequestHeader,ChooseSysConfsoftBody> baseRequestEnvelope = new BaseRequestEnvelope<>();
        ChooseSysConfsoftBody body = new ChooseSysConfsoftBody();
        body.setEntity(chooseSysConfsoftEntity);
        baseRequestEnvelope.setBody(body);
        // The header is derived from the same entity that fills the body, which keeps both halves
        // of the envelope tied to one request.
        baseRequestEnvelope.setHeader(SoapUtils.getHeader(chooseSysConfsoftEntity));
        return mServiceManager.getDiagnosService().chooseSysConfsoft(baseRequestEnvelope);
    }
}
