/*
 * A write-only request body: every field has only a setter.
 */
package com.melnorio.scenic.bean;

/**
 * 用途：景点/设施基础信息，作为 JSON 请求体提交
 */
public class SpotBasicInfoBean {

    private String name;
    private String order;
    /**
     * Latitude and longitude are separate string fields that can be set in either order.
     */
    private String mapLat;
    private String mapLng;
    private String address;
    private String spotType;
    private String intro;

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setMapLat(String mapLat) {
        this.mapLat = mapLat;
    }

    public void setMapLng(String mapLng) {
        this.mapLng = mapLng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSpotType(String spotType) {
        this.spotType = spotType;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
