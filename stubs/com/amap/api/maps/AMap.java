/*
 * Stand-in for the AMap 3D map SDK's AMap (com.amap.api.maps), the map of a TextureMapView:
 * what it is given is kept and drawn by the view (mapstub.MapStubView), in the map's own
 * coordinates (GCJ-02 in China). As with AMap's default my-location style, every fix moves the
 * camera to it.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import mapstub.MapShape;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled, activated;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;

    AMap(TextureMapView view) {
        this.view = view;
    }

    /**
     * Any type other than MAP_TYPE_SATELLITE draws the normal map in this stub, unlike AMap, which
     * also draws night and navigation maps.
     */
    public void setMapType(int type) {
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

    public void setMyLocationStyle(MyLocationStyle style) {
        BitmapDescriptor icon = style.getMyLocationIcon();
        view.setMyLocationIcon(icon == null ? 0 : icon.resId);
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

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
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
        // A source is activated at most once, and nothing in this stub ever calls deactivate, so
        // an activated source keeps moving the dot after the layer is disabled; AMap stops the
        // source through deactivate.
        if (!myLocationEnabled || locationSource == null || activated || !view.isLoaded()) return;
        activated = true;
        locationSource.activate(new LocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                view.setMyLocation(location.getLatitude(), location.getLongitude(), true);
            }
        });
    }

    void loaded() {
        activateLocation();
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    boolean markerTapped(MapShape marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick((Marker) marker.owner);
    }

    void mapTapped(double lat, double lng) {
        if (mapClickListener != null) mapClickListener.onMapClick(new LatLng(lat, lng));
    }

    void touched(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
