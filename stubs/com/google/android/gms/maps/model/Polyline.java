/*
 * Stand-in for Google Maps' Polyline (com.google.android.gms.maps.model): a handle on a line shape
 * drawn by the map view.
 */
package com.google.android.gms.maps.model;

import java.util.List;

import mapstub.MapShape;

public class Polyline {
    private final MapShape shape;

    public Polyline(MapShape shape) {
        this.shape = shape;
        shape.owner = this;
    }

    public void setPoints(List<LatLng> points) {
        shape.points = toPoints(points);
        shape.changed();
    }

    public void remove() {
        shape.remove();
    }

    /** lat, lng pairs, as MapShape keeps them. */
    static double[] toPoints(List<LatLng> points) {
        double[] result = new double[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            result[2 * i] = points.get(i).latitude;
            result[2 * i + 1] = points.get(i).longitude;
        }
        return result;
    }
}
