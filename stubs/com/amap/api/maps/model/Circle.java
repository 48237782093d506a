/*
 * Stand-in for the AMap 3D map SDK's Circle (com.amap.api.maps.model): a handle on a circle
 * shape drawn by the map view; contains() is computed for real.
 */
package com.amap.api.maps.model;

import android.location.Location;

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

    /** True when the point's distance from the centre (on the WGS-84 ellipsoid) is at most the radius. */
    public boolean contains(LatLng point) {
        float[] distance = new float[1];
        Location.distanceBetween(shape.points[0], shape.points[1], point.latitude, point.longitude, distance);
        return distance[0] <= shape.radius;
    }
}
