// Stand-in for the Baidu map SDK's Projection (the SDK is not served; see README).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Screen pixels <-> map spots for the map's current camera: a Web-Mercator plane 256 * 2^zoom pixels
 * wide, with the camera's centre in the middle of the map view.
 */
public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int halfWidth;
    private final int halfHeight;

    Projection(MapStatus status, int width, int height) {
        worldSize = 256 * Math.pow(2, status.zoom);
        centerX = worldX(status.target.longitude);
        centerY = worldY(status.target.latitude);
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude) - centerX + halfWidth;
        double y = worldY(latLng.latitude) - centerY + halfHeight;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + point.x - halfWidth;
        double y = centerY + point.y - halfHeight;
        double lng = x / worldSize * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * worldSize;
    }

    private double worldY(double lat) {
        double rad = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * worldSize;
    }
}
