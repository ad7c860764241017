// Stand-in for the Baidu map SDK's OverlayOptions (the SDK is not served; see README).
package com.baidu.mapapi.map;

/** The description of an overlay; BaiduMap.addOverlay makes the overlay from it. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
