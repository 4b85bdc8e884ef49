/*
 * Declares the common endpoints: file upload, account balance and transaction history, binding and
 * looking up a user's wallet, and listing trips. Every method returns
 * Observable<BaseResult<Object>>, so callers must interpret the untyped data themselves. Form
 * posts send their map as encoded body fields, and the GET and upload calls put their map in the
 * query string.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.BaseResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface CommonService {

    /**
     * params goes into the query string. The file part brings its own name and filename from
     * MultipartBody.Part, while app_id and type are sent as separate named parts, which is why
     * they are RequestBody values rather than plain strings.
     */
    @Multipart
    @POST("https://files.example/?action=file_service.upload")
    Observable<BaseResult<Object>> uploadFile(@QueryMap Map<String,String> params, @Part MultipartBody.Part file,
                                                    @Part("app_id") RequestBody id, @Part("type") RequestBody type);

    // 账户资金信息查询
    @FormUrlEncoded
    @POST("https://ledger.example/index.php?m=Home&c=Index&a=balanceInquiries")
    Observable<BaseResult<Object>> getAccountcoins(@FieldMap Map<String, String> params);

    //交易记录

    @FormUrlEncoded
    @POST("https://ledger.example/index.php?m=Home&c=index&a=balanceLog")
    Observable<BaseResult<Object>> getTransactionRecord(@FieldMap Map<String, String> params);

    //绑定用户钱包
    @FormUrlEncoded
    @POST("http://reports.example/Home/Block/saveUserVsAddrRelation")
    Observable<BaseResult<Object>> bindWallet(@FieldMap Map<String, String> params);

    //查询用户钱包
    @FormUrlEncoded
    @POST("http://reports.example/Home/Block/queryUserVsAddrRelation")
    Observable<BaseResult<Object>> getWalletPath(@FieldMap Map<String, String> params);

    //查询行程列表
    @GET("http://reports.example/Home/HttApi/getTripList")
    Observable<BaseResult<Object>> getTravelList(@QueryMap Map<String,String> map);
}
