/*
 * Declares a single GET for the app's key-value configuration, with the map sent as query
 * parameters. The endpoint and reply type match MainService.getKVUrl.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SplashSevice {

    @GET("https://base.example/?action=config_service.appkv")
    Observable<BaseResult<LinkUrlEntity>> getKVUrl(@QueryMap Map<String, String> map);
}
