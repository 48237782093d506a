/*
 * Embeds either an AMap map view or a Google map view, picked once in init from the device region,
 * and drives both through one API: the device position with a radius circle, a rotating plane
 * marker, a home marker linked to the plane, a tapped target line and a path of up to 16 tapped
 * waypoints. Callers pass and receive WGS-84 positions; the AMap branch converts them to GCJ-02
 * before drawing and converts taps back before reporting them. Device fixes arrive from
 * LocationUtils through the LocationListener callbacks and pass through setMyLocation into the
 * LocationSource listener that the active map supplied. init must run before the other methods,
 * and the host forwards onResume, onPause, onSaveInstanceState and onDestroy.
 */
package com.ws.maplibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ws.maplibrary.location.LocationUtils;
import com.ws.maplibrary.model.LngLat;
import com.ws.maplibrary.utils.CoordinateTransformUtil;
import com.ws.maplibrary.utils.RegionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description:地图封装类
 */
public class CustomMapView extends RelativeLayout implements OnMapReadyCallback, LocationListener {
    private static String TAG = "CustomMapView";
    /**
     * Set by init from RegionUtils.isZh. When true, nearly every method takes its AMap branch;
     * when false, it takes its Google branch.
     */
    private boolean china = true;
    //高德
    private TextureMapView gaodeMv;
    private AMap gaodeMap;
    /**
     * The AMap location layer supplies this listener in activate. Until then it is null, so
     * setMyLocation draws nothing on the AMap side and only stores the fix.
     */
    private LocationSource.OnLocationChangedListener aLocationChangedListener;
    /**
     * Waypoint markers in tap order. The list is kept index-aligned with lngLatList: addMarker
     * appends to both, cleanLastMarker drops the tail of both and cleanAllMarker clears both.
     */
    private List<Marker> gaodeMarkerList = new ArrayList<>();
    private Marker gaodeTargetMarker;
    private Marker gaodePlaneMarker;
    /**
     * Home marker placed by showPlaneToFlyMarker. While it is non-null, each movePlane call draws
     * or updates gaodePlaneToFlyLine from it to the plane.
     */
    private Marker gaodePlaneToFlyMarker;
    /**
     * Circle around the device position, created lazily by setMyLocation. addMarker rejects any
     * tap outside it and adds nothing while it is null.
     */
    private Circle gaodeCircle;
    /**
     * Shared by beginFlying, which draws a two-point start-to-target line, and by addMarker and
     * cleanLastMarker, which draw the waypoint path. Whichever runs last removes the previous line
     * and replaces it.
     */
    private Polyline gaodePolyline;
    private Polyline gaodePlaneToFlyLine;
    //谷歌
    private MapView googleMv;
    private GoogleMap googleMap;
    private com.google.android.gms.maps.LocationSource.OnLocationChangedListener gLocationChangedListener;
    /**
     * Google counterparts of the AMap fields above, with the same roles. Positions stay WGS-84, so
     * no conversion is needed.
     */
    private List<com.google.android.gms.maps.model.Marker> googleMarkerList = new ArrayList<>();
    private com.google.android.gms.maps.model.Marker googleTargetMarker;
    private com.google.android.gms.maps.model.Marker googlePlaneMarker;
    private com.google.android.gms.maps.model.Marker googlePlaneToFlyMarker;
    private com.google.android.gms.maps.model.Circle googleCircle;
    private com.google.android.gms.maps.model.Polyline googlePolyline;
    private com.google.android.gms.maps.model.Polyline googlePlaneToFlyLine;

    private LocationUtils locationUtils;
    /**
     * When true, the AMap touch listener compares the camera with the device position and can
     * switch locationChange off.
     */
    private boolean checkLocationChange = true;
    /**
     * Gates whether setMyLocation forwards fixes to the AMap listener. It becomes false when the
     * user pans more than 3 m away and true again only when AMap calls activate.
     */
    private boolean locationChange = true;
    /**
     * myLocation holds the newest fix in WGS-84. lastLocation is the last-known fix read once in
     * init, and updatePlaneMarkerTitle also measures from it.
     */
    private Location myLocation, lastLocation;
    /**
     * Last AMap tap or marker click, kept in GCJ-02. addMarker and beginFlying place their markers
     * here rather than at the WGS-84 position they receive.
     */
    private double gaodeClickLat, gaodeClickLng;
    private OnMapClickListener onMapClickListener;
    private OnMapReadyListener onMapReadyListener;
    /**
     * Holds the pending showPlaneToFlyMarker retries so that onDestroy can cancel them all at
     * once.
     */
    private final Handler retryHandler = new Handler();
    private float lastOrientation;
    /**
     * Becomes true 1500 ms after the map reports loaded or ready. Until then, movePlane drops its
     * updates and showPlaneToFlyMarker keeps retrying.
     */
    private boolean isMapReady;
    /**
     * Radius in meters, static and so shared by every instance. It sizes the circle and bounds
     * where addMarker accepts waypoints; for example, at 100, a Google tap 120 m from the device
     * is refused.
     */
    private static int circleRadius = 100;
    /**
     * Waypoints exactly as passed to addMarker, capped at 16. getAllLngLat hands out this same
     * list.
     */
    private List<LngLat> lngLatList = new ArrayList<>();
    private double googleClickLat, googleClickLng;

    /**
     * Static and public. When false, setMyLocation still forwards fixes but creates and updates no
     * circle.
     */
    public static boolean showCircle = true;

    private boolean init = false;

    /**
     * One icon per waypoint slot. Its 16 entries match the 16-waypoint cap in addMarker, so the
     * index used there never exceeds 15. Slot 0 is the start icon and slot 15 the end icon.
     */
    private int[] markerIcons = {R.drawable.icon_gcoding_start, R.drawable.icon_gcoding2,
            R.drawable.icon_gcoding3, R.drawable.icon_gcoding4, R.drawable.icon_gcoding5,
            R.drawable.icon_gcoding6, R.drawable.icon_gcoding7, R.drawable.icon_gcoding8,
            R.drawable.icon_gcoding9, R.drawable.icon_gcoding10, R.drawable.icon_gcoding11,
            R.drawable.icon_gcoding12, R.drawable.icon_gcoding13, R.drawable.icon_gcoding14, R.drawable.icon_gcoding15
            , R.drawable.icon_gcoding_end};

    /**
     * The constructors only build the empty layout. No map exists until init is called.
     */
    public CustomMapView(Context context) {
        super(context);
    }

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The AMap map is available at once and configured synchronously in initGaode. The Google map
     * arrives asynchronously and is configured in onMapReady, so googleMap stays null for a while
     * after init returns.
     */
    public void init(Context context) {
        locationUtils = new LocationUtils(context);
        lastLocation = locationUtils.getLastKnownLocation();
        china = RegionUtils.isZh(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (china) {
            gaodeMv = new TextureMapView(context);
            // Index 0 places the map beneath any children the layout already has. The map is then
            // created with no saved state.
            addView(gaodeMv, 0, layoutParams);
            gaodeMv.onCreate(null);
            gaodeMap = gaodeMv.getMap();
            initGaode();
        } else {
            googleMv = new MapView(context);
            addView(googleMv, 0, layoutParams);
            googleMv.onCreate(null);
            googleMv.getMapAsync(this);
        }
        // Stores the last-known fix at once, so moveMyLocatioin and the Google distance check in
        // addMarker have a position before the first live update.
        if (lastLocation != null)
            setMyLocation(lastLocation);
        // The listener is registered only after the map exists, so the first live fix always finds
        // a view to draw on.
        locationUtils.setLocationListener(this);
        init = true;
    }

    /**
     * Configures the AMap map once from init. It sets a fixed zoom and the gesture limits, makes
     * this class the location source, and wires taps, marker clicks, load and touch into the
     * fields that the public methods read.
     */
    private void initGaode() {
        gaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
        UiSettings uiSettings = gaodeMap.getUiSettings();
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_my_location));
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // Opens at zoom 19. moveMyLocatioin later keeps the zoom at 19 or higher.
        gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(19));
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        gaodeMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // With this source, AMap draws the location dot only from the fixes that setMyLocation
        // pushes into the stored listener. deactivate keeps the old listener.
        gaodeMap.setLocationSource(new LocationSource() {

            @Override
            public void activate(OnLocationChangedListener listener) {
                Log.i(TAG, "-LocationSource.activate-");
                // A fresh activation resumes fix forwarding even if an earlier pan had switched it
                // off.
                locationChange = true;
                aLocationChangedListener = listener;
            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }

        });
        gaodeMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        gaodeMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (onMapClickListener != null) {
                    gaodeClickLng = latLng.longitude;
                    gaodeClickLat = latLng.latitude;
                    // AMap reports taps in GCJ-02. Callers receive WGS-84, while the raw GCJ-02
                    // tap stays in gaodeClickLat/Lng for addMarker and beginFlying.
                    double[] wgs84 = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                    onMapClickListener.onMapClick(new LngLat(wgs84[0], wgs84[1]));
                }
            }
        });
        // Treats a click on any marker as a tap at that marker's position. It returns true only
        // when a listener consumed the click, so AMap skips its default marker handling; with no
        // listener it returns false and leaves that handling in place.
        gaodeMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (onMapClickListener != null) {
                    LatLng latLng = marker.getPosition();
                    gaodeClickLng = latLng.longitude;
                    gaodeClickLat = latLng.latitude;
                    double[] wgs84 = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
                    onMapClickListener.onMapClick(new LngLat(wgs84[0], wgs84[1]));
                    return true;
                }
                return false;
            }
        });
        // The ready callback fires at once, but movePlane and showPlaneToFlyMarker stay blocked
        // for another 1500 ms.
        gaodeMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (onMapReadyListener != null)
                    onMapReadyListener.onMapReady();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMapReady = true;
                    }
                }, 1500);
            }
        });
        // Example: the device fix converts to a GCJ-02 point, and the user drags the camera target
        // 50 m from it. Since 50 is greater than 3, locationChange becomes false; setMyLocation
        // keeps moving the circle but stops feeding the dot.
        gaodeMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (checkLocationChange) {
                    CameraPosition cameraPosition = gaodeMap.getCameraPosition();
                    if (myLocation != null) {
                        double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(myLocation.getLongitude(), myLocation.getLatitude());
                        double distance = LocationUtils.getDistance(gcj02[0], gcj02[1],
                                cameraPosition.target.longitude, cameraPosition.target.latitude);
                        if (distance > 3.0d) {
                            locationChange = false;
                        }
                    }
                }
            }
        });
    }

    /**
     * Does nothing before init, or before the Google map is ready. On AMap the compass stays off
     * in both modes and only the location button changes; on Google both toggle.
     */
    public void setLittleMap(boolean littleMap) {
        if (!isInit()) return;
        if (china) {
            if (gaodeMap == null) return;
            UiSettings uiSettings = gaodeMap.getUiSettings();
            if (littleMap) {
                uiSettings.setCompassEnabled(false);
                uiSettings.setMyLocationButtonEnabled(true);
            } else {
                uiSettings.setCompassEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
            }
        } else {
            if (googleMap == null) return;
            com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
            if (littleMap) {
                uiSettings.setCompassEnabled(true);
                uiSettings.setMyLocationButtonEnabled(true);
            } else {
                uiSettings.setCompassEnabled(false);
                uiSettings.setMyLocationButtonEnabled(false);
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i(TAG, "-onMapReady-");
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        com.google.android.gms.maps.UiSettings uiSettings = googleMap.getUiSettings();
        // Order matters here: enabling every gesture first and then disabling rotation leaves all
        // gestures on except rotate.
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(19));
        googleMap.setLocationSource(new com.google.android.gms.maps.LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                Log.i(TAG, "-LocationSource.activate-");
                gLocationChangedListener = listener;
            }

            @Override
            public void deactivate() {
                Log.i(TAG, "-LocationSource.deactivate-");
            }
        });
        googleMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                if (onMapClickListener != null) {
                    googleClickLng = latLng.longitude;
                    googleClickLat = latLng.latitude;
                    // Google coordinates are WGS-84 already, so the tap is reported unchanged.
                    onMapClickListener.onMapClick(new LngLat(latLng.longitude, latLng.latitude));
                }
            }
        });
        // Replays the last-known fix, because during init googleMap was still null and
        // setMyLocation could only store it.
        if (lastLocation != null)
            setMyLocation(lastLocation);
        if (onMapReadyListener != null)
            onMapReadyListener.onMapReady();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isMapReady = true;
            }
        }, 1500);
    }

    /**
     * Keeps target, zoom and tilt, and sets the map bearing to the given bearing plus 90. For
     * example, a bearing of 0 turns the map to 90 and 270 turns it to 360. Only the Google branch
     * checks for a missing map.
     */
    public void moveCamera(float bearing) {
        if (china) {
            CameraPosition position = gaodeMap.getCameraPosition();
            CameraUpdate update =
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(position.target, position.zoom, position.tilt, bearing + 90));
            gaodeMap.moveCamera(update);
        } else {
            if (googleMap == null) return;
            com.google.android.gms.maps.model.CameraPosition position = googleMap.getCameraPosition();
            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                    new com.google.android.gms.maps.model.CameraPosition(position.target, position.zoom, position.tilt, bearing + 90));
            googleMap.moveCamera(update);
        }
    }

    /**
     * Centres on the device, converted to GCJ-02 on AMap, and keeps bearing and tilt. Zoom is
     * raised to at least 19: a current zoom of 16 becomes 19, while 20 stays 20.
     */
    public void moveMyLocatioin() {
        if (myLocation == null) return;
        if (china) {
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(myLocation.getLongitude(), myLocation.getLatitude());
            LatLng latLng = new LatLng(gcj02[1], gcj02[0]);
            CameraPosition position = gaodeMap.getCameraPosition();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                    position.zoom > 19 ? position.zoom : 19, position.tilt, position.bearing));
            gaodeMap.moveCamera(update);
        } else {
            if (googleMap == null) return;
            com.google.android.gms.maps.model.CameraPosition position = googleMap.getCameraPosition();
            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model.CameraPosition(new com.google.android.gms.maps.model.LatLng(myLocation.getLatitude(), myLocation.getLongitude()), position.zoom > 19 ? position.zoom : 19, position.tilt, position.bearing));
            googleMap.moveCamera(update);
        }
    }

    /**
     * Stores the new radius for circles yet to be drawn and resizes the existing circle at once.
     * addMarker uses the same value for its bounds check.
     */
    public void updateCircle(int radius) {
        circleRadius = radius;
        if (china) {
            if (gaodeCircle != null) {
                gaodeCircle.setRadius(circleRadius);
            }
        } else {
            if (googleCircle != null) googleCircle.setRadius(circleRadius);
        }
    }

    /**
     * Only the active backend ever activates its location source, so at most one of the two blocks
     * below runs. The AMap block sends a copy of the fix with GCJ-02 coordinates, which keeps the
     * stored myLocation in WGS-84.
     */
    public void setMyLocation(Location location) {
        myLocation = location;
        if (aLocationChangedListener != null) {
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(location.getLongitude(), location.getLatitude());
            Location gcj02Location = new Location(location);
            gcj02Location.setLongitude(gcj02[0]);
            gcj02Location.setLatitude(gcj02[1]);
            // The dot follows the device only while locationChange is true, but the circle below
            // tracks every fix, so the user can pan away and still see the allowed area move.
            if (locationChange)
                aLocationChangedListener.onLocationChanged(gcj02Location);
            if (showCircle) {
                LatLng latLng = new LatLng(gcj02[1], gcj02[0]);
                if (gaodeCircle == null) {
                    gaodeCircle = gaodeMap.addCircle(new CircleOptions().center(latLng)
                            .radius(circleRadius)
                            .fillColor(Color.TRANSPARENT)
                            .strokeColor(Color.parseColor("#ceff0000"))
                            .strokeWidth(6));
                } else {
                    gaodeCircle.setCenter(latLng);
                    gaodeCircle.setRadius(circleRadius);
                }
            }
        }
        if (gLocationChangedListener != null) {
            // gLocationChangedListener exists only after onMapReady assigned googleMap, so the
            // addCircle call below has a map to draw on.
            gLocationChangedListener.onLocationChanged(location);
            if (showCircle) {
                com.google.android.gms.maps.model.LatLng latLng =
                        new com.google.android.gms.maps.model.LatLng(location.getLatitude(), location.getLongitude());
                if (googleCircle == null) {
                    googleCircle = googleMap.addCircle(new com.google.android.gms.maps.model.CircleOptions().center(latLng)
                            .radius(circleRadius)
                            .fillColor(Color.TRANSPARENT)
                            .strokeColor(Color.parseColor("#ceff0000"))
                            .strokeWidth(6));
                } else {
                    googleCircle.setCenter(latLng);
                    googleCircle.setRadius(circleRadius);
                }
            }
        }
    }

    /**
     * Takes a WGS-84 position and a heading in degrees. Calls made before isMapReady are dropped,
     * not queued. The first call creates the plane marker and later calls move it.
     */
    public void movePlane(double lng, double lat, float heading) {
        if (!isMapReady) return;
        if (china) {
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(lng, lat);
            LatLng latLng = new LatLng(gcj02[1], gcj02[0]);
            if (gaodePlaneMarker == null) {
                gaodePlaneMarker = gaodeMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                gaodePlaneMarker.setPosition(latLng);
            }
            gaodePlaneMarker.setAnchor(0.5f, 0.5f);
            // The marker angle subtracts both the map bearing and the heading from 360. Example:
            // bearing 90 and heading 30 give 240. The Google branch uses the same formula with
            // setRotation.
            gaodePlaneMarker.setRotateAngle(360 - gaodeMap.getCameraPosition().bearing - heading);
            // With a home marker present, the red two-point line from home to plane is redrawn on
            // every move; showPlaneToFlyMarker and cleanPlaneToFlyMarker reset it to null.
            if (gaodePlaneToFlyMarker != null) {
                List<LatLng> latLngs = new ArrayList<>();
                latLngs.add(gaodePlaneToFlyMarker.getPosition());
                latLngs.add(latLng);
                if (gaodePlaneToFlyLine == null) {
                    gaodePlaneToFlyLine = gaodeMap.addPolyline(new PolylineOptions()
                            .addAll(latLngs)
                            .width(10)
                            .color(Color.parseColor("#ceff0000")));
                } else {
                    gaodePlaneToFlyLine.setPoints(latLngs);
                }
            }
        } else {
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(lat, lng);
            if (googlePlaneMarker == null) {
                googlePlaneMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(latLng)
                        .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.img_plane_location)));
            } else {
                googlePlaneMarker.setPosition(latLng);
            }
            googlePlaneMarker.setAnchor(0.5f, 0.5f);
            googlePlaneMarker.setRotation(360 - googleMap.getCameraPosition().bearing - heading);
            if (googlePlaneToFlyMarker != null) {
                List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<>();
                latLngs.add(googlePlaneToFlyMarker.getPosition());
                latLngs.add(latLng);
                if (googlePlaneToFlyLine == null) {
                    googlePlaneToFlyLine = googleMap.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                            .addAll(latLngs)
                            .width(10)
                            .color(Color.parseColor("#ceff0000")));
                } else {
                    googlePlaneToFlyLine.setPoints(latLngs);
                }
            }
        }
    }

    /**
     * Levels 1 to 4 pick their own icon, and any other level keeps the default plane icon. The
     * title shows the WGS-84 arguments and the time, formatted in the device's default zone and
     * locale. These markers are kept in no field, so none of the clearing methods remove them.
     */
    public void addPlaneMarker(double lng, double lat, long time, int level) {
        int iconRes = R.drawable.img_plane_location;
        switch (level) {
            case 1:
                iconRes = R.drawable.img_plane_location1;
                break;
            case 2:
                iconRes = R.drawable.img_plane_location2;
                break;
            case 3:
                iconRes = R.drawable.img_plane_location3;
                break;
            case 4:
                iconRes = R.drawable.img_plane_location4;
                break;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String title = String.format("Latitude:%s\nLongitude:%s\nTime:%s", lat, lng, formatter.format(new Date(time)));
        if (china) {
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(lng, lat);
            LatLng latLng = new LatLng(gcj02[1], gcj02[0]);
            gaodeMap.addMarker(new MarkerOptions().position(latLng)
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromResource(iconRes)));
        } else {
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(lat, lng);
            googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng)
                    .title(title)
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(iconRes)));
        }
    }

    /**
     * On AMap it converts the marker back to WGS-84 and measures from lastLocation, while the
     * title lists the marker's GCJ-02 coordinates. On Google it measures from the given location.
     * The distance is truncated to whole meters.
     */
    private void updatePlaneMarkerTitle(Location location) {
        if (china) {
            if (gaodePlaneMarker == null)
                return;
            LatLng latLng = gaodePlaneMarker.getPosition();
            double[] wgs84 = CoordinateTransformUtil.gcj02towgs84(latLng.longitude, latLng.latitude);
            String title = "Distance:" + (int) LocationUtils.getDistance(lastLocation.getLongitude(), lastLocation.getLatitude(), wgs84[0], wgs84[1]) + "/m\nLatitude:" + latLng.latitude + "\nLongitude:" + latLng.longitude;
            gaodePlaneMarker.setTitle(title);
        } else {
            if (googlePlaneMarker == null) return;
            com.google.android.gms.maps.model.LatLng latLng = googlePlaneMarker.getPosition();
            String title = "Distance:" + (int) LocationUtils.getDistance(location.getLongitude(), location.getLatitude(), latLng.longitude, latLng.latitude) + "/m";
            googlePlaneMarker.setTitle(title);
        }
    }

    /**
     * The arguments give the start of the line in WGS-84. The target is the last tap stored by the
     * click listeners, so a tap must come before this call. Any earlier target marker and line are
     * removed, and this also removes the waypoint path, because it shares the same polyline field.
     */
    public void beginFlying(double lng, double lat) {
        if (china) {
            LatLng latLng = new LatLng(gaodeClickLat, gaodeClickLng);
            if (gaodeTargetMarker != null)
                gaodeTargetMarker.remove();
            gaodeTargetMarker = gaodeMap.addMarker(new MarkerOptions().position(latLng));
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(lng, lat);
            List<LatLng> latLngs = new ArrayList<>();
            latLngs.add(new LatLng(gcj02[1], gcj02[0]));
            latLngs.add(latLng);
            if (gaodePolyline != null) {
                gaodePolyline.remove();
            }
            gaodePolyline = gaodeMap.addPolyline(new PolylineOptions()
                    .addAll(latLngs)
                    .width(10)
                    .color(Color.BLUE));
        } else {
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(googleClickLat, googleClickLng);
            if (googleTargetMarker != null)
                googleTargetMarker.remove();
            googleTargetMarker = googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng));
            List<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<>();
            latLngs.add(new com.google.android.gms.maps.model.LatLng(lat, lng));
            latLngs.add(latLng);
            if (googlePolyline != null) {
                googlePolyline.remove();
            }
            googlePolyline = googleMap.addPolyline(new com.google.android.gms.maps.model.PolylineOptions()
                    .addAll(latLngs)
                    .width(10)
                    .color(Color.BLUE));
        }
    }

    /**
     * Clears the fields of both backends without checking china, then removes all waypoints
     * through cleanAllMarker.
     */
    public void finishFlying() {
        if (gaodePolyline != null)
            gaodePolyline.remove();
        if (gaodeTargetMarker != null)
            gaodeTargetMarker.remove();

        if (googlePolyline != null)
            googlePolyline.remove();
        if (googleTargetMarker != null)
            googleTargetMarker.remove();
        cleanAllMarker();
    }

    /**
     * Rejects a waypoint whose toString equals one already stored, one beyond the 16-waypoint cap,
     * or one outside the allowed radius. A toast appears for the cap and for the radius, though
     * not for duplicates. On acceptance it appends a marker, re-styles every marker and rebuilds
     * the blue path through all of them.
     */
    public void addMarker(LngLat lngLat) {
        boolean duplicate = false;
        for (LngLat saved : lngLatList) {
            if (saved.toString().equals(lngLat.toString())) {
                duplicate = true;
                break;
            }
        }
        // The cap toast appears before the checks below, so it shows even when the tap is also a
        // duplicate.
        if (lngLatList.size() >= 16) {
            Toast.makeText(getContext(), R.string.marker_mix_alert, Toast.LENGTH_SHORT).show();
        }
        if (china) {
            //只能在限制区域添加marker
            if (gaodeCircle != null && !gaodeCircle.contains(new LatLng(gaodeClickLat, gaodeClickLng))) {
                Toast.makeText(getContext(), String.format(Locale.ENGLISH, getContext().getString(R.string.not_location), circleRadius), Toast.LENGTH_SHORT).show();
            }
            // The radius test uses the stored GCJ-02 tap, not lngLat, so the marker lands at the
            // tap and the WGS-84 value is only recorded in lngLatList.
            if (lngLatList.size() >= 16 || gaodeCircle == null || !gaodeCircle.contains(new LatLng(gaodeClickLat, gaodeClickLng))
                    || duplicate) return;
            LatLng latLng = new LatLng(gaodeClickLat, gaodeClickLng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            // The index equals the count before adding, 0 to 15 under the cap. The loop below then
            // re-styles the markers.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(markerIcons[gaodeMarkerList.size()]));
            Marker marker = gaodeMap.addMarker(markerOptions);
            gaodeMarkerList.add(marker);
            lngLatList.add(lngLat);
            PolylineOptions polylineOptions = new PolylineOptions()
                    .color(Color.BLUE)
                    .width(10);
            // Example with three markers: index 0 gets the start icon, index 1 gets markerIcons[1]
            // and index 2 gets the end icon. With one marker, the size>1 test fails, so that
            // single marker gets the end icon.
            for (int i = 0; i < gaodeMarkerList.size(); i++) {
                Marker waypointMarker = gaodeMarkerList.get(i);
                polylineOptions.add(waypointMarker.getPosition());
                if (gaodeMarkerList.size() > 1 && i == 0) {
                    waypointMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_start));
                } else if (gaodeMarkerList.size() - 1 == i) {
                    waypointMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_end));
                } else {
                    waypointMarker.setIcon(BitmapDescriptorFactory.fromResource(markerIcons[i]));
                }
            }
            if (gaodePolyline != null) {
                gaodePolyline.remove();
            }
            gaodePolyline = gaodeMap.addPolyline(polylineOptions);
        } else {
            // The Google branch checks the straight distance in meters from the device to lngLat
            // instead of asking the circle. A missing fix yields Double.MAX_VALUE, and the guard
            // below also refuses the waypoint while there is no circle or no fix.
            double distance = getMyLocation() == null ? Double.MAX_VALUE
                    : LocationUtils.getDistance(getMyLocation().getLongitude(), getMyLocation().getLatitude(), lngLat.getLongitude(), lngLat.getLatitude());
            if (getMyLocation() != null && distance >= circleRadius) {
                Toast.makeText(getContext(), String.format(Locale.ENGLISH, getContext().getString(R.string.not_location), circleRadius), Toast.LENGTH_SHORT).show();
            }
            //只能在限制区域添加marker
            if (lngLatList.size() >= 16 || googleCircle == null || getMyLocation() == null || distance >= circleRadius
                    || duplicate) return;
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(googleClickLat, googleClickLng);
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            markerOptions.position(latLng);
            // Indexed by lngLatList.size(), which equals googleMarkerList.size() because the two
            // grow together.
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(markerIcons[lngLatList.size()]));
            com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(markerOptions);
            googleMarkerList.add(marker);
            lngLatList.add(lngLat);
            com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions()
                    .color(Color.BLUE)
                    .width(10);
            for (int i = 0; i < googleMarkerList.size(); i++) {
                com.google.android.gms.maps.model.Marker waypointMarker = googleMarkerList.get(i);
                polylineOptions.add(waypointMarker.getPosition());
                if (googleMarkerList.size() > 1 && i == 0) {
                    waypointMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_start));
                } else if (googleMarkerList.size() - 1 == i) {
                    waypointMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_end));
                } else {
                    waypointMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(markerIcons[i]));

                }
            }
            if (googlePolyline != null) {
                googlePolyline.remove();
            }
            googlePolyline = googleMap.addPolyline(polylineOptions);
        }
    }

    /**
     * Removes the path line and every waypoint marker of the active backend, then empties
     * lngLatList. The target marker and the home marker are left alone.
     */
    public void cleanAllMarker() {
        if (china) {
            if (gaodePolyline != null)
                gaodePolyline.remove();
            for (Marker marker : gaodeMarkerList) {
                marker.remove();
            }
            gaodeMarkerList.clear();
            lngLatList.clear();
        } else {
            if (googlePolyline != null)
                googlePolyline.remove();
            for (com.google.android.gms.maps.model.Marker marker : googleMarkerList) {
                marker.remove();
            }
            googleMarkerList.clear();
            lngLatList.clear();
        }
    }

    /**
     * Only an earlier last marker is given the end icon when more than one marker remains.
     * Example: removing B from A,B leaves A with the start icon it already had. The path is then
     * rebuilt from the remaining markers, possibly with one point or none.
     */
    public void cleanLastMarker() {
        if (china) {
            if (gaodeMarkerList.isEmpty()) return;
            Marker marker = gaodeMarkerList.get(gaodeMarkerList.size() - 1);
            marker.remove();
            gaodeMarkerList.remove(marker);
            if (gaodeMarkerList.size() > 1)
                gaodeMarkerList.get(gaodeMarkerList.size() - 1).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_end));
            lngLatList.remove(lngLatList.size() - 1);
            PolylineOptions polylineOptions = new PolylineOptions().color(Color.BLUE).width(10);
            for (Marker waypointMarker : gaodeMarkerList) {
                polylineOptions.add(waypointMarker.getPosition());
            }
            if (gaodePolyline != null)
                gaodePolyline.remove();
            gaodePolyline = gaodeMap.addPolyline(polylineOptions);
        } else {
            if (googleMarkerList.isEmpty()) return;
            com.google.android.gms.maps.model.Marker marker = googleMarkerList.get(googleMarkerList.size() - 1);
            marker.remove();
            googleMarkerList.remove(marker);
            if (googleMarkerList.size() > 1)
                googleMarkerList.get(googleMarkerList.size() - 1)
                        .setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_end));
            lngLatList.remove(lngLatList.size() - 1);
            com.google.android.gms.maps.model.PolylineOptions polylineOptions = new com.google.android.gms.maps.model.PolylineOptions().color(Color.BLUE).width(10);
            for (com.google.android.gms.maps.model.Marker waypointMarker : googleMarkerList) {
                polylineOptions.add(waypointMarker.getPosition());
            }
            if (googlePolyline != null)
                googlePolyline.remove();
            googlePolyline = googleMap.addPolyline(polylineOptions);
        }
    }

    /**
     * The home position arrives in WGS-84. Any previous home marker and plane line are removed
     * first, so movePlane draws a fresh line from the new home.
     */
    public void showPlaneToFlyMarker(LngLat lngLat) {
        if (!isMapReady) {
            // Re-posts itself every 2 s until the map is ready or the view is destroyed. The marker
            // is then drawn for the most recent request; earlier pending calls each replace it in turn.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlaneToFlyMarker(lngLat);
                }
            }, 2000);
            return;
        }
        cleanPlaneToFlyMarker();
        if (china) {
            //高德
            double[] gcj02 = CoordinateTransformUtil.wgs84togcj02(lngLat.getLongitude(), lngLat.getLatitude());
            LatLng latLng = new LatLng(gcj02[1], gcj02[0]);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_map_home));
            gaodePlaneToFlyMarker = gaodeMap.addMarker(markerOptions);
        } else {
            com.google.android.gms.maps.model.LatLng latLng =
                    new com.google.android.gms.maps.model.LatLng(lngLat.getLatitude(), lngLat.getLongitude());
            com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.img_map_home));
            googlePlaneToFlyMarker = googleMap.addMarker(markerOptions);
        }
    }

    /**
     * Clears both backends regardless of china. Nulling the fields makes isShowPlaneToFlyMarker
     * false, and movePlane stops drawing the plane line.
     */
    public void cleanPlaneToFlyMarker() {
        if (gaodePlaneToFlyMarker != null) {
            gaodePlaneToFlyMarker.remove();
        }
        gaodePlaneToFlyMarker = null;
        if (gaodePlaneToFlyLine != null) {
            gaodePlaneToFlyLine.remove();
        }
        gaodePlaneToFlyLine = null;
        if (googlePlaneToFlyMarker != null) {
            googlePlaneToFlyMarker.remove();
        }
        googlePlaneToFlyMarker = null;
        if (googlePlaneToFlyLine != null) {
            googlePlaneToFlyLine.remove();
        }
        googlePlaneToFlyLine = null;
    }

    /**
     * 1 selects satellite; any other value selects normal. It applies to whichever map exists, and
     * does nothing for a Google map that is not ready yet.
     */
    public void setMapType(int mapType) {
        if (mapType == 1) {
            if (gaodeMap != null)
                gaodeMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            if (googleMap != null)
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else {
            if (gaodeMap != null)
                gaodeMap.setMapType(AMap.MAP_TYPE_NORMAL);
            if (googleMap != null)
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Returns the live list, so later addMarker, cleanLastMarker and cleanAllMarker calls change
     * what the caller holds.
     */
    public List<LngLat> getAllLngLat() {
        return lngLatList;
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    public void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        this.onMapReadyListener = onMapReadyListener;
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * True while a home marker is shown on either backend.
     */
    public boolean isShowPlaneToFlyMarker() {
        return gaodePlaneToFlyMarker != null || googlePlaneToFlyMarker != null;
    }

    public interface OnMapClickListener {
        void onMapClick(LngLat lngLat);
    }

    public interface OnMapReadyListener {
        void onMapReady();
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Only the map view that init created is non-null, so just that one is destroyed. Location
     * updates are unregistered and a waiting home marker is dropped as well.
     */
    public void onDestroy() {
        // Pending retries are cancelled first, so none of them can run against a destroyed map.
        retryHandler.removeCallbacksAndMessages(null);
        if (gaodeMv != null)
            gaodeMv.onDestroy();

        if (googleMv != null)
            googleMv.onDestroy();

        if (locationUtils != null)
            locationUtils.removeLocationListener(this);
    }

    /**
     * Forwards the lifecycle call to whichever map view init created. onPause and
     * onSaveInstanceState do the same.
     */
    public void onResume() {
        if (gaodeMv != null)
            gaodeMv.onResume();

        if (googleMv != null)
            googleMv.onResume();
    }

    public void onPause() {
        if (gaodeMv != null)
            gaodeMv.onPause();

        if (googleMv != null)
            googleMv.onPause();
    }

    public void onSaveInstanceState(Bundle mapViewSaveState) {
        if (gaodeMv != null)
            gaodeMv.onSaveInstanceState(mapViewSaveState);

        if (googleMv != null)
            googleMv.onSaveInstanceState(mapViewSaveState);
    }

    /**
     * Passing false stops panning from switching fix forwarding off. It does not turn forwarding
     * back on if a pan already switched it off.
     */
    public void setCheckLocationChange(boolean check) {
        checkLocationChange = check;
    }

    /**
     * Every fix from LocationUtils goes through setMyLocation. The status and provider callbacks
     * below intentionally do nothing.
     */
    @Override
    public void onLocationChanged(Location location) {
        setMyLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
