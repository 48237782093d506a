/*
 * Stand-in for Google Maps' MapView (com.google.android.gms.maps): a plain View
 * (mapstub.MapStubView) that draws what its GoogleMap is given and passes taps to it. The map is
 * handed to getMapAsync callbacks once the view has been laid out. The lifecycle calls have
 * nothing to do here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import mapstub.MapShape;
import mapstub.MapStubView;

public class MapView extends MapStubView {
    private final GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    public MapView(Context context) {
        super(context, "Google Maps");
        map = new GoogleMap(this);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (!isLoaded()) {
            waiting.add(callback);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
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
        for (OnMapReadyCallback callback : waiting) callback.onMapReady(map);
        waiting.clear();
    }

    /** No marker click listener is set on Google's side: a tap toggles the marker's title. */
    @Override
    protected boolean onMarkerTap(MapShape marker) {
        return false;
    }

    @Override
    protected void onMapTap(double lat, double lng) {
        map.mapTapped(lat, lng);
    }
}
