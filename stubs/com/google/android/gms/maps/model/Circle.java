/*
 * Stand-in for Google Maps' Circle (com.google.android.gms.maps.model): a handle on a circle shape
 * drawn by the map view.
 */
package com.google.android.gms.maps.model;

import mapstub.MapShape;

public class Circle {
    private final MapShape shape;

    public Circle(MapShape shape) {
        this.shape = shape;
        shape.owner = this;
    }

    public void setRadius(double radius) {
        shape.radius = radius;
        shape.changed();
    }

    public void setCenter(LatLng center) {
        shape.points = new double[]{center.latitude, center.longitude};
        shape.changed();
    }
}
