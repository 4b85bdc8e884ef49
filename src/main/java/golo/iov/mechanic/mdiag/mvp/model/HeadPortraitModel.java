/*
 * Uploads a user's face picture. setFace turns a local file path into a multipart part named
 * "pic". It passes that part, together with request parameters built for the
 * "user_service.setface" method, to the personal information service and returns that service's
 * Observable unchanged. The injected Gson and Application are only kept by this class and are
 * cleared again in onDestory.
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.HeadPortraitContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserFaceData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * ================================================
 * 承载 {@link HeadPortraitContract.Model}
 * ================================================
 */

@ActivityScope
public class HeadPortraitModel extends BaseModel<ServiceManager, CacheManager> implements HeadPortraitContract.Model {

    private Gson mGson;
    private Application mApplication;

    @Inject
    public HeadPortraitModel(ServiceManager serviceManager, CacheManager cacheManager,
                             Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public Observable<BaseResult<UserFaceData>> setFace(@NonNull String pic) {
        // No extra parameters are needed for this call, so an empty map goes to HttpParamsUtils
        // alongside the method name.
        Map<String, String> map = new HashMap<>();
        File file = new File(pic);
        // The File is not opened at this point, so a path that does not exist is only noticed when
        // OkHttp writes the request body.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form field name "pic" and the file's own name become the part's Content-Disposition
        // values.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("pic", file.getName(), requestFile);
        return mServiceManager.getPersonalInformationService().setFace(HttpParamsUtils.getRequestParamsMap("user_service.setface",map), body);
    }

    @Override
    public void onDestory() {
        // The base teardown runs first, then both references are dropped so the model no longer
        // holds them once destroyed.
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }
}
