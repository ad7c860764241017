// Stand-in for the Baidu location SDK's BDLocation (the SDK is not served; see README).
package com.baidu.location;

/** One fix: a spot (BD-09), its accuracy radius (m) and its address. */
public class BDLocation {
    private double latitude = 4.9E-324;
    private double longitude = 4.9E-324;
    private float radius;
    private boolean hasRadius;
    private String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        hasRadius = true;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public boolean hasAddr() {
        return addrStr != null;
    }
}
