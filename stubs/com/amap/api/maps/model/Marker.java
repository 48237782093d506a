/*
 * Stand-in for the AMap 3D map SDK's Marker (com.amap.api.maps.model): a handle on a marker
 * shape drawn by the map view.
 */
package com.amap.api.maps.model;

import mapstub.MapShape;

public class Marker {
    private final MapShape shape;

    public Marker(MapShape shape) {
        this.shape = shape;
        shape.owner = this;
    }

    public LatLng getPosition() {
        return new LatLng(shape.points[0], shape.points[1]);
    }

    public void setPosition(LatLng position) {
        shape.points = new double[]{position.latitude, position.longitude};
        shape.changed();
    }

    public void setAnchor(float u, float v) {
        shape.anchorU = u;
        shape.anchorV = v;
        shape.changed();
    }

    /** AMap turns the icon counter-clockwise by this many degrees. */
    public void setRotateAngle(float angle) {
        shape.rotation = -angle;
        shape.changed();
    }

    public void setTitle(String title) {
        shape.title = title;
        shape.changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        shape.iconRes = icon.resId;
        shape.changed();
    }

    public void remove() {
        shape.remove();
    }
}
