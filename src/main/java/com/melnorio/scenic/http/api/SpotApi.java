/*
 * Declares the Retrofit endpoints for scenic spots. Each method returns an RxJava Observable, and
 * its HTTP call runs only when that Observable is subscribed. The read calls fetch one spot, or a
 * page of spots, of a given spotType. The write calls create, publish, update or toggle a spot.
 * Create and publish each come in two forms that share one URL: one sends the fields as query
 * parameters, and the ordered form also sends an order parameter and a raw RequestBody.
 */
package com.melnorio.scenic.http.api;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.melnorio.scenic.bean.SpotBasicInfoBean;
import com.melnorio.scenic.http.vo.CommonVO;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.http.vo.SightSpotDetailInfoVO;

import rx.Observable;

/**
 * 用途：关于景点Api和管理设施api的网络数据交互
 */

public interface SpotApi {

    /**
     * Sets the enabled flag of the spot whose id is in the path. A null enabled drops that query
     * parameter from the URL.
     */
    @PUT("api/scenic/spot/enabled/{id}")
    Observable<CommonVO> setSpotEnabled(@Path("id") String id, @Query("enabled") Boolean enabled);

    /**
     * spotType and id are both path segments, and Retrofit throws when a path value is null.
     */
    @GET("api/scenic/spot/{spotType}/{id}")
    Observable<SightSpotDetailInfoVO> getSpotDetail(
            @Path("spotType") String spotType, @Path("id") String id
    );

    /**
     * page and size are sent as query strings, so callers turn numbers into text, for example page
     * "1" and size "20".
     */
    @GET("api/scenic/spot/{spotType}")
    Observable<ScenicSpotVO> listSpots(
            @Path("spotType") String spotType, @Query("page") String page, @Query("size") String size
    );

    /**
     * Sends the whole bean as the request body, encoded by the converter of the Retrofit instance.
     */
    @POST("api/scenic/spot")
    Observable<CommonVO> addSpot(@Body SpotBasicInfoBean spotBasicInfoBean);

    /**
     * Uses the same path as insertSpotOrdered. Here every field goes in the query string and no
     * body is sent.
     */
    @POST("api/scenic/spot/insert")
    Observable<CommonVO> insertSpot(
            @Query("name") String name,
            @Query("mapLng") String mapLng,
            @Query("mapLat") String mapLat,
            @Query("spotType") String spotType,
            @Query("address") String address,
            @Query("intro") String intro);

    /**
     * Publishes an existing spot by id, with its fields as query parameters. It shares its URL
     * with publishSpotOrdered.
     */
    @PUT("api/scenic/spot/{id}/publish")
    Observable<CommonVO> publishSpot(@Path("id") String id,
                                     @Query("name") String name,
                                     @Query("mapLng") String mapLng,
                                     @Query("mapLat") String mapLat,
                                     @Query("spotType") String spotType,
                                     @Query("address") String address,
                                     @Query("intro") String intro);

    @PUT("api/scenic/spot/{id}")
    Observable<CommonVO> updateSpot(@Path("id") String id,
                                    @Body SpotBasicInfoBean spotBasicInfoBean);

    /**
     * Reads the enabled state from the same path that setSpotEnabled writes with PUT.
     */
    @GET("api/scenic/spot/enabled/{id}")
    Observable<CommonVO> getSpotEnabled(@Path("id") String id);

    /**
     * Works like insertSpot but adds an order query parameter and a RequestBody that the caller
     * builds, which Retrofit sends without conversion.
     */
    @POST("api/scenic/spot/insert")
    Observable<CommonVO> insertSpotOrdered(@Query("name") String name,
                                           @Query("mapLng") String mapLng,
                                           @Query("mapLat") String mapLat,
                                           @Query("spotType") String spotType,
                                           @Query("address") String address,
                                           @Query("order") String order,
                                           @Query("intro") String intro,
                                           @Body RequestBody requestBody);

    /**
     * Publish form of insertSpotOrdered: order goes in the query string and the RequestBody is
     * sent unconverted.
     */
    @PUT("api/scenic/spot/{id}/publish")
    Observable<CommonVO> publishSpotOrdered(@Path("id") String id,
                                            @Query("name") String name,
                                            @Query("mapLng") String mapLng,
                                            @Query("mapLat") String mapLat,
                                            @Query("spotType") String spotType,
                                            @Query("address") String address,
                                            @Query("order") String order,
                                            @Query("intro") String intro,
                                            @Body RequestBody requestBody);

}
