// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (the SDK is not served; see README).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
