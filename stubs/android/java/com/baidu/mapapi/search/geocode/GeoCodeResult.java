// Stand-in for the Baidu search SDK's GeoCodeResult (the SDK is not served; see README).
package com.baidu.mapapi.search.geocode;

/** The spot of an address (forward geocoding; the app asks for none). */
public class GeoCodeResult {
    public String getAddress() {
        return null;
    }
}
