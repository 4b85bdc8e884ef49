/*
 * Declares a paged user-list request against the APP_DOMAIN base. since is the last user id
 * already seen and per_page is the page size, both sent as query parameters.
 */
package golo.iov.mechanic.mdiag.mvp.model.api.service;

import golo.iov.mechanic.mdiag.mvp.model.entity.User;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {

    String HEADER_API_VERSION = "Accept: application/vnd.github.v3+json";

    //这里我们以获取github用户信息接口为例,其中 @Headers 注解表示接口所需请求头, @Query 表示接口中所需的参数
    @Headers({HEADER_API_VERSION})
    @GET("/users")
    Observable<List<User>> getUsers(@Query("since") int lastIdQueried, @Query("per_page") int perPage);
}
