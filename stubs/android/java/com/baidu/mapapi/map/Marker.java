// Stand-in for the Baidu map SDK's Marker (the SDK is not served; see README).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A picture pinned to a spot of the map (its bottom centre is on the spot). */
public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private MarkerOptions.MarkerAnimateType animateType;

    Marker(LatLng position, BitmapDescriptor icon, MarkerOptions.MarkerAnimateType animateType) {
        this.position = position;
        this.icon = icon;
        this.animateType = animateType;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MarkerOptions.MarkerAnimateType getAnimateType() {
        return animateType;
    }

    private void changed() {
        if (map != null) {
            map.redraw();
        }
    }
}
