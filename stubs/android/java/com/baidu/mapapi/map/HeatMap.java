// Stand-in for the Baidu map SDK's HeatMap (the SDK is not served; see README).
package com.baidu.mapapi.map;

/** A heat-map layer; it is shown while it is added to a map. */
public class HeatMap {
    BaiduMap map;

    public void removeHeatMap() {
        if (map != null) {
            map.removeHeatMap(this);
        }
    }
}
