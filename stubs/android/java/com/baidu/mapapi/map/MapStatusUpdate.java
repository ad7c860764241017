// Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served; see README).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the camera: a new centre, a new zoom, or both (a null part keeps the current one). */
public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus current) {
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (target != null) {
            builder.target(target);
        }
        if (zoom != null) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}
