/*
 * Declares the main-screen endpoints: a key-value config lookup, a latest-version check, and a
 * report-detail lookup. The two GETs put their map in the query string, and the report call posts
 * its map as form fields.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.LinkUrlEntity;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntitySimply;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface MainService {

    /**
     * The path and signature are identical to SplashSevice.getKVUrl.
     */
    @GET("https://base.example/?action=config_service.appkv")
    Observable<BaseResult<LinkUrlEntity>> getKVUrl(@QueryMap Map<String, String> map);

    /**
     * Reached through VehicleDiagnoseModel.checkGoloUpte, which builds the map passed here.
     */
    @GET("https://base.example/?action=vision_service.latest")
    Observable<BaseResult<Object>> checkGoloUpdate(@QueryMap Map<String, String> map);

    /**
     * The reply's data is typed as ReportEntitySimply, unlike the untyped results of the other two
     * calls.
     */
    @FormUrlEncoded
    @POST("http://reports.example/Home/HttApi/getLatestReportDetailUrl")
    Observable<BaseResult<ReportEntitySimply>> getReporDetail(@FieldMap Map<String, String> params);
}
