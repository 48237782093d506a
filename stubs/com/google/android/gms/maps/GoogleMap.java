/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), the map of a MapView: what
 * it is given is kept and drawn by the view (mapstub.MapStubView), in WGS-84. The camera is
 * centred on the first my-location fix, so the map opens where the phone is; later fixes only
 * move the dot.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import mapstub.MapShape;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled, activated;
    private OnMapClickListener mapClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
        // Any type other than MAP_TYPE_SATELLITE draws the normal map in this stub, unlike Google
        // Maps, which also draws terrain, hybrid and empty maps.
        view.setSatellite(type == MAP_TYPE_SATELLITE);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.position;
        if (p != null)
            view.setCamera(p.target.latitude, p.target.longitude, p.zoom, p.tilt, p.bearing);
        else
            view.setCamera(view.targetLat, view.targetLng, update.zoom, view.tilt, view.bearing);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(new LatLng(view.targetLat, view.targetLng), view.zoom, view.tilt, view.bearing);
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        activated = false;
        activateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        activateLocation();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        MapShape shape = options.newShape();
        view.addShape(shape);
        return new Marker(shape);
    }

    public Polyline addPolyline(PolylineOptions options) {
        MapShape shape = options.newShape();
        view.addShape(shape);
        return new Polyline(shape);
    }

    public Circle addCircle(CircleOptions options) {
        MapShape shape = options.newShape();
        view.addShape(shape);
        return new Circle(shape);
    }

    /** The source is activated once the layer is enabled and the map has loaded. */
    private void activateLocation() {
        // Without a LocationSource the layer shows no dot in this stub, unlike Google Maps, which
        // then falls back to its built-in location provider; nothing here calls deactivate, which
        // Google Maps uses to stop the source.
        if (!myLocationEnabled || locationSource == null || activated || !view.isLoaded()) return;
        activated = true;
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                view.setMyLocation(location.getLatitude(), location.getLongitude(), !view.hasMyLocation());
            }
        });
    }

    void mapTapped(double lat, double lng) {
        if (mapClickListener != null) mapClickListener.onMapClick(new LatLng(lat, lng));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
