/*
 * Declares the registration endpoints, fetching the region list and registering a user. Both are
 * form-encoded POSTs whose replies are typed.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegionEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.RegisterData;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface RegisterService {

    /**
     * The reply's data is parsed as a list of RegionEntity.
     */
    @FormUrlEncoded
    @POST("https://base.example/?action=area_service.get_country_list")
    Observable<BaseResult<List<RegionEntity>>> getRegionList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("https://base.example/?action=passport_service.reg_user")
    Observable<BaseResult<RegisterData>> register(@FieldMap Map<String, String> params);
}
