// Stand-in for the Baidu search SDK's GeoCodeResult (the SDK is not served; see README).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The spot of an address (forward geocoding). */
public class GeoCodeResult {
    private final String address;
    private final LatLng location;

    public GeoCodeResult(String address, LatLng location) {
        this.address = address;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
