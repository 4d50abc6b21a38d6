package com.melnorio.scenic.http.vo;

/**
 * 用途：实体类
 */

public class FacilityVO {}
