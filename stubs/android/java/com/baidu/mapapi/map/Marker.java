// Stand-in for the Baidu map SDK's Marker (the SDK is not served; see README).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A picture pinned to a spot of the map (its bottom centre is on the spot). */
public final class Marker extends Overlay {
    private final LatLng position;
    private BitmapDescriptor icon;
    private String title;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.redraw();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
