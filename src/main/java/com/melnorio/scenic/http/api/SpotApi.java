package com.melnorio.scenic.http.api;

import a.z;

import c.c.a_2;
import c.c.f;
import c.c.n;
import c.c.o;
import c.c.r;
import c.c.s;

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
     * This shares its path with getSpotEnabled. Only the method annotation tells them apart.
     */
    @o(a = "api/scenic/spot/enabled/{id}")
    Observable<CommonVO> setSpotEnabled(@r(a = "id") String id, @s(a = "enabled") Boolean enabled);

    @f(a = "api/scenic/spot/{spotType}/{id}")
    Observable<SightSpotDetailInfoVO> getSpotDetail(
            @r(a = "spotType") String spotType, @r(a = "id") String id
    );

    @f(a = "api/scenic/spot/{spotType}")
    Observable<ScenicSpotVO> listSpots(
            @r(a = "spotType") String spotType, @s(a = "page") String page, @s(a = "size") String size
    );

    /**
     * The whole bean is sent as one argument, unlike insertSpot, which sends each field under its
     * own name.
     */
    @n(a = "api/scenic/spot")
    Observable<CommonVO> addSpot(@a_2 SpotBasicInfoBean spotBasicInfoBean);

    /**
     * This shares its path with insertSpotOrdered, which also sends order and a request body.
     */
    @n(a = "api/scenic/spot/insert")
    Observable<CommonVO> insertSpot(
            @s(a = "name") String name,
            @s(a = "mapLng") String mapLng,
            @s(a = "mapLat") String mapLat,
            @s(a = "spotType") String spotType,
            @s(a = "address") String address,
            @s(a = "intro") String intro);

    /**
     * This shares its path with publishSpotOrdered. The field list matches insertSpot plus id.
     */
    @o(a = "api/scenic/spot/{id}/publish")
    Observable<CommonVO> publishSpot(@r(a = "id") String id,
                                     @s(a = "name") String name,
                                     @s(a = "mapLng") String mapLng,
                                     @s(a = "mapLat") String mapLat,
                                     @s(a = "spotType") String spotType,
                                     @s(a = "address") String address,
                                     @s(a = "intro") String intro);

    /**
     * The id goes in the path and the bean is sent as one argument.
     */
    @o(a = "api/scenic/spot/{id}")
    Observable<CommonVO> updateSpot(@r(a = "id") String id,
                                    @a_2 SpotBasicInfoBean spotBasicInfoBean);

    @f(a = "api/scenic/spot/enabled/{id}")
    Observable<CommonVO> getSpotEnabled(@r(a = "id") String id);

    @n(a = "api/scenic/spot/insert")
    Observable<CommonVO> insertSpotOrdered(@s(a = "name") String name,
                                           @s(a = "mapLng") String mapLng,
                                           @s(a = "mapLat") String mapLat,
                                           @s(a = "spotType") String spotType,
                                           @s(a = "address") String address,
                                           @s(a = "order") String order,
                                           @s(a = "intro") String intro,
                                           @a_2 z requestBody);

    /**
     * This matches insertSpotOrdered's fields, with id in the path.
     */
    @o(a = "api/scenic/spot/{id}/publish")
    Observable<CommonVO> publishSpotOrdered(@r(a = "id") String id,
                                            @s(a = "name") String name,
                                            @s(a = "mapLng") String mapLng,
                                            @s(a = "mapLat") String mapLat,
                                            @s(a = "spotType") String spotType,
                                            @s(a = "address") String address,
                                            @s(a = "order") String order,
                                            @s(a = "intro") String intro,
                                            @a_2 z requestBody);

}
