// Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served; see README).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change of the camera: a new centre, a new zoom, or both (a missing or invalid part keeps the current one). */
public final class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus current) {
        MapStatus.Builder builder = new MapStatus.Builder(current);
        if (target != null && !Double.isNaN(target.latitude) && !Double.isNaN(target.longitude)) {
            builder.target(target);
        }
        if (zoom != null && !zoom.isNaN()) {
            builder.zoom(zoom);
        }
        return builder.build();
    }
}
