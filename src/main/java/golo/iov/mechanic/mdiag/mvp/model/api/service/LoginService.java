/*
 * Declares the login call, a form-encoded POST of the given fields. The reply is parsed into a
 * BaseResult whose data is a LoginData.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LoginData;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {

    @FormUrlEncoded
    @POST("https://base.example/?action=passport_service.login")
    Observable<BaseResult<LoginData>> login(@FieldMap Map<String, String> params);
}
