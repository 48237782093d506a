/*
 * Stand-in for the AMap 3D map SDK's CircleOptions (com.amap.api.maps.model).
 */
package com.amap.api.maps.model;

import android.graphics.Color;

import mapstub.MapShape;

public class CircleOptions {
    private LatLng center;
    private double radius;
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = Color.BLACK;
    private float strokeWidth = 10;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /** The shape AMap.addCircle puts on the map view. */
    public MapShape newShape() {
        // Unlike the AMap SDK's CircleOptions, this stub has a newShape method, which builds the
        // view's shape directly.
        MapShape shape = new MapShape(MapShape.CIRCLE);
        if (center != null) shape.points = new double[]{center.latitude, center.longitude};
        shape.radius = radius;
        shape.fillColor = fillColor;
        shape.color = strokeColor;
        shape.width = strokeWidth;
        return shape;
    }
}
