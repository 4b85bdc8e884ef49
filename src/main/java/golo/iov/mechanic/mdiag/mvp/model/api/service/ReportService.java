/*
 * Declares a form-encoded POST for the report list. The reply's data is parsed as a list of
 * ReportEntity, and the fields come from the given map.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;
import golo.iov.mechanic.mdiag.mvp.model.entity.ReportEntity;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface ReportService {

    @FormUrlEncoded
    @POST("http://reports.example/Home/HttApi/reportList")
    Observable<BaseResult<List<ReportEntity>>> getReportList(@FieldMap Map<String, String> params);
}
