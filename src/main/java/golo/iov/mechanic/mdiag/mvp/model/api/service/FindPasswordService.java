/*
 * Declares the three form-encoded POSTs used to recover a password: requesting a verification
 * code, checking a code, and resetting the password. Each takes a flat map of form fields and
 * returns an untyped BaseResult.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface FindPasswordService {

    @FormUrlEncoded
    @POST("https://base.example/?action=verifycode.req_send_code")
    Observable<BaseResult<Object>> reqSendVerifyCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://base.example/?action=verifycode.verify")
    Observable<BaseResult<Object>> verifyVerifyCode(@FieldMap Map<String, String> params);

    /**
     * The verification state is carried only in the fields the caller supplies; nothing in this
     * interface links it to the two earlier calls.
     */
    @FormUrlEncoded
    @POST("https://base.example/?action=passport_service.reset_pass")
    Observable<BaseResult<Object>> resetPassword(@FieldMap Map<String, String> params);
}
