/*
 * Declares the password-change call. It is a form-encoded POST: params are appended to the URL as
 * query parameters, and mapField is sent as URL-encoded form fields in the body.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ChangePasswordService {

    @FormUrlEncoded
    @POST("https://base.example/?action=userinfo.set_password")
    Observable<BaseResult<Object>> changePassword(@QueryMap Map<String, String> params,
                                                @FieldMap Map<String, String> mapField);
}
