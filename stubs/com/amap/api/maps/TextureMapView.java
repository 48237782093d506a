/*
 * Stand-in for the AMap 3D map SDK's TextureMapView (com.amap.api.maps): a plain View
 * (mapstub.MapStubView) that draws what its AMap is given and passes taps and touches to it.
 * The lifecycle calls have nothing to do here.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import mapstub.MapShape;
import mapstub.MapStubView;

public class TextureMapView extends MapStubView {
    private final AMap map;

    public TextureMapView(Context context) {
        super(context, "AMap");
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLaidOut() {
        map.loaded();
    }

    @Override
    protected boolean onMarkerTap(MapShape marker) {
        return map.markerTapped(marker);
    }

    @Override
    protected void onMapTap(double lat, double lng) {
        map.mapTapped(lat, lng);
    }

    @Override
    protected void onMapTouch(MotionEvent event) {
        map.touched(event);
    }
}
