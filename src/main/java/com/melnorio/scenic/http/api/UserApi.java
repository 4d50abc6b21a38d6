/*
 * Declares two Retrofit endpoints that return RxJava Observables: a form-encoded login that posts
 * username and password, and a version check that puts type in the path and clientType in the
 * query.
 */
package com.melnorio.scenic.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.melnorio.scenic.http.vo.LoginVO;
import com.melnorio.scenic.http.vo.UpdateVO;

import rx.Observable;

/**
 * 用途：关于用户api的网络数据交互
 */

public interface UserApi {

    @FormUrlEncoded
    @POST("api/scenic/user/login")
    Observable<LoginVO> login(@Field("username") String username, @Field("password") String password);

    @GET("api/version/{type}/info")
    Observable<UpdateVO> checkUpdate(@Path("type") String type, @Query("clientType") String clientType);

}
