// Stand-in for the Baidu map SDK's MapPoi (the SDK is not served; see README).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A named place the user tapped on the base map. */
public final class MapPoi {
    public String name;
    public LatLng position;
}
