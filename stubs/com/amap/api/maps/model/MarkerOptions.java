/*
 * Stand-in for the AMap 3D map SDK's MarkerOptions (com.amap.api.maps.model).
 */
package com.amap.api.maps.model;

import mapstub.MapShape;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** The shape AMap.addMarker puts on the map view. */
    public MapShape newShape() {
        // Unlike the AMap SDK's MarkerOptions, this stub has a newShape method, which builds the
        // view's shape directly.
        MapShape shape = new MapShape(MapShape.MARKER);
        if (position != null) shape.points = new double[]{position.latitude, position.longitude};
        if (icon != null) shape.iconRes = icon.resId;
        shape.title = title;
        return shape;
    }
}
