// Stand-in for the Baidu map SDK's Overlay (the SDK is not served; see README).
package com.baidu.mapapi.map;

import android.os.Bundle;

/** Something drawn on the map; it stays there until removed or the map is cleared. */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
