/*
 * Declares the profile-editing calls: uploading a face image as a multipart request, and setting
 * the user's area as a form post. In both calls the params map is put in the query string.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.UserFaceData;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface PersonalInformationService {

    /**
     * The image part is the only part of the multipart body, and the reply's data is parsed as a
     * UserFaceData.
     */
    @Multipart
    @POST("https://files.example/?action=user_service.setface")
    Observable<BaseResult<UserFaceData>> setFace(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

    /**
     * params is sent in the URL, while mapField is sent as URL-encoded form fields in the body.
     */
    @FormUrlEncoded
    @POST("https://base.example/?action=userinfo.set_area")
    Observable<BaseResult<Object>> setArea(@QueryMap Map<String, String> params,
                                                @FieldMap Map<String, String> mapField);
}
