/*
 * Splits a map-point string at the comma and parses one side as a double; the longitude comes
 * first.
 */
package com.melnorio.common.util;

/**
 * 解析位置文字 "经度,纬度"，例如 "120.15,30.28" 的经度是 120.15，纬度是 30.28。
 */
public class CoordinateParser {

    public static double parseLongitude(String mapPoint) {
        return Double.parseDouble(mapPoint.split(",")[0].trim());
    }

    public static double parseLatitude(String mapPoint) {
        // A string with no comma throws ArrayIndexOutOfBoundsException here, and a non-numeric
        // part throws NumberFormatException.
        return Double.parseDouble(mapPoint.split(",")[1].trim());
    }
}
