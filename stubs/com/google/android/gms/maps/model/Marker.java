/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a handle on a marker shape
 * drawn by the map view.
 */
package com.google.android.gms.maps.model;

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

    /** Google turns the icon clockwise by this many degrees. */
    public void setRotation(float rotation) {
        shape.rotation = rotation;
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
