// Stand-in for the Baidu map SDK's HeatMap (the SDK is not served; see README).
package com.baidu.mapapi.map;

/** A heat-map layer (the app never builds one). */
public class HeatMap {
    public void removeHeatMap() {
    }
}
