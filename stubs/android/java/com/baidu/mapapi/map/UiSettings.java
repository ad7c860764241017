// Stand-in for the Baidu map SDK's UiSettings (the SDK is not served; see README).
package com.baidu.mapapi.map;

/** Which gestures and controls the map offers; the stand-in has none of them, so it ignores the choices. */
public final class UiSettings {
    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
