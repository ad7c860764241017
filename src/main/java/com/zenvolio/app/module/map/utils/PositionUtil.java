package com.zenvolio.app.module.map.utils;

import com.baidu.mapapi.model.LatLng;

/** Conversions between the map's BD-09 and the GCJ-02 the server and the publish screens use. */
public class PositionUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** BD-09 -> GCJ-02 (the inverse of the map SDK's COMMON conversion). */
    public static LatLng bd09_To_Gcj02(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
