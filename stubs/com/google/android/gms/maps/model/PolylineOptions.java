/*
 * Stand-in for Google Maps' PolylineOptions (com.google.android.gms.maps.model).
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import mapstub.MapShape;

/**
 * Collects points, width and colour for newShape, which packs points as lat, lng pairs; Google's
 * class lacks newShape.
 */
public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private int color = Color.BLACK;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) this.points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** The shape GoogleMap.addPolyline puts on the map view. */
    public MapShape newShape() {
        MapShape shape = new MapShape(MapShape.POLYLINE);
        shape.points = Polyline.toPoints(points);
        shape.width = width;
        shape.color = color;
        return shape;
    }
}
