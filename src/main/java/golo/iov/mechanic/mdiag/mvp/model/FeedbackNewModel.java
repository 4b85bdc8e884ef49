/*
 * Activity-scoped model for FeedbackNewContract whose one request uploads a picture. The upload is
 * sent as a multipart request made of a file part and two fixed text parts. The request parameters
 * come from HttpParamsUtils under "file_service.upload".
 */
package golo.iov.mechanic.mdiag.mvp.model;

import android.app.Application;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.jess.arms.di.scope.ActivityScope;
import com.jess.arms.mvp.BaseModel;

import common.utils.HttpParamsUtils;

import golo.iov.mechanic.mdiag.mvp.contract.FeedbackNewContract;
import golo.iov.mechanic.mdiag.mvp.model.api.cache.CacheManager;
import golo.iov.mechanic.mdiag.mvp.model.api.service.ServiceManager;
import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

/**
 * 说明: 用户反馈添加model
 */

@ActivityScope
public class FeedbackNewModel extends BaseModel<ServiceManager, CacheManager> implements FeedbackNewContract.Model {
    private Gson mGson;
    private Application mApplication;

    @Inject
    public FeedbackNewModel(ServiceManager serviceManager, CacheManager cacheManager, Gson gson, Application application) {
        super(serviceManager, cacheManager);
        this.mGson = gson;
        this.mApplication = application;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        this.mGson = null;
        this.mApplication = null;
    }

    /**
     * The path is not checked here. OkHttp reads a file-backed RequestBody only when the body is
     * written, so a missing or unreadable file fails during the upload, not when this method is
     * called.
     */
    @Override
    public Observable<BaseResult<Object>> uploadPic(@NonNull String picPath) {
        // Left empty, so HttpParamsUtils gets no caller parameters, only the method name.
        Map<String, String> parameter = new HashMap<>();
        File file = new File(picPath);
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // add another part within the multipart request

        RequestBody app_id=  RequestBody.create(
                MediaType.parse("multipart/form-data"), "142");
        // Both text parts are constants sent with every upload; neither depends on picPath.
        RequestBody type=  RequestBody.create(
                MediaType.parse("multipart/form-data"), "1");
        // uploadFile receives the parameter map, the file part, then the two text parts, in that
        // order.
        return mServiceManager.getCommonService().uploadFile(HttpParamsUtils.getRequestParamsMap("file_service.upload",parameter),body,app_id,type);
    }
}
