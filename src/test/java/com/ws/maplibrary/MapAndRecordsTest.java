package com.ws.maplibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.google.android.gms.maps.MapView;
import com.ws.maplibrary.model.LngLat;
import com.ws.maplibrary.utils.CoordinateTransformUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mapstub.MapShape;
import mapstub.MapStubView;
import melratro.vison.com.gps.activity.Control500GpsActivity;
import melratro.vison.com.gps.activity.Control550GpsActivity;
import melratro.vison.com.gps.activity.SeekPlaneActivity;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.flightRecord.dao.FlightDao;
import melratro.vison.com.gps.flightRecord.model.FlightBean;
import melratro.vison.com.gps.flightRecord.ui.MainActivity;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.SharedPreferencesUtils;

import melratro.vison.com.gps.Phone;
import static melratro.vison.com.gps.Phone.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map library, the stored plane positions and the flight records. R here is the library's,
 * made from the app's one resource tree, so it holds the app's ids as well.
 */
@RunWith(RobolectricTestRunner.class)
public class MapAndRecordsTest {

    /** The phone, in Shenzhen: inside China, so AMap's GCJ-02 offset applies. */
    private static final double LAT = 22.5431, LNG = 114.0579;
    private static final double DEGREES_PER_METRE = 1 / 111320.0;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CustomMapView.showCircle = true;
    }

    // ---- the jobs

    @Test
    public void mapFollowsThePhoneAndTakesWaypointsInsideTheCircle() {
        CustomMapView map = map();
        MapStubView view = (MapStubView) map.getChildAt(0);
        assertTrue(view instanceof MapView);
        tap(view, LAT, LNG + metres(20));
        assertEquals("no fix, no circle: nothing is added", 0, map.getAllLngLat().size());

        fix(LAT, LNG);
        assertTrue(view.hasMyLocation());
        MapShape circle = shapes(view, MapShape.CIRCLE).get(0);
        assertEquals(100, circle.radius, 0);
        assertEquals(LAT, circle.points[0], 1e-9);
        tap(view, LAT, LNG + metres(20));
        tap(view, LAT + metres(20), LNG + metres(20));
        tap(view, LAT + metres(20), LNG + metres(40));
        assertEquals(3, map.getAllLngLat().size());
        assertEquals(LAT + metres(20), map.getAllLngLat().get(1).getLatitude(), metres(1));
        assertIcons(view, R.drawable.icon_gcoding_start, R.drawable.icon_gcoding2, R.drawable.icon_gcoding_end);
        assertEquals(6, shapes(view, MapShape.POLYLINE).get(0).points.length);

        // A point 110 m south, brought on screen by dragging the map up, is outside the circle.
        drag(view, -500);
        tap(view, LAT - metres(110), LNG);
        assertEquals(3, map.getAllLngLat().size());
        assertEquals(String.format(Locale.ENGLISH, app.getString(R.string.not_location), 100),
                ShadowToast.getTextOfLatestToast());

        map.cleanLastMarker();
        assertIcons(view, R.drawable.icon_gcoding_start, R.drawable.icon_gcoding_end);
        map.cleanAllMarker();
        assertEquals(0, map.getAllLngLat().size());
        assertEquals(0, shapes(view, MapShape.MARKER).size() + shapes(view, MapShape.POLYLINE).size());
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void chineseLocaleUsesAMapInGcj02() {
        CustomMapView map = map();
        TextureMapView view = (TextureMapView) map.getChildAt(0);
        fix(LAT, LNG);
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(LNG, LAT);
        assertEquals(gcj[1], view.targetLat, 1e-9);
        assertEquals(gcj[0], shapes(view, MapShape.CIRCLE).get(0).points[1], 1e-9);

        // Taps are in GCJ-02; the waypoints come back in WGS-84.
        tap(view, gcj[1] + metres(20), gcj[0]);
        assertEquals(LAT + metres(20), map.getAllLngLat().get(0).getLatitude(), metres(1));
        assertEquals(LNG, map.getAllLngLat().get(0).getLongitude(), metres(1));
        tap(view, gcj[1] + metres(20), gcj[0]);
        assertEquals("a tap on the waypoint is the same point again", 1, map.getAllLngLat().size());
        drag(view, -500);
        tap(view, gcj[1] - metres(110), gcj[0]);
        assertEquals("outside the circle", 1, map.getAllLngLat().size());
    }

    @Test
    public void threeQuickTapsOnTheGpsIconOpenSeekPlane() {
        // Each GPS control screen's binder wires the icon.
        DroneTypeEnum[] types = {DroneTypeEnum.SP_500, DroneTypeEnum.SP_550};
        Class<?>[] screens = {Control500GpsActivity.class, Control550GpsActivity.class};
        for (int s = 0; s < screens.length; s++) {
            MyApplication.droneType = types[s];
            Activity screen = Robolectric.buildActivity(screens[s].asSubclass(Activity.class)).setup().get();
            while (shadowOf(app).getNextStartedActivity() != null) {
                // drops what was started before the taps
            }
            for (int i = 0; i < 3; i++) {
                screen.findViewById(R.id.button_gps_level).performClick();
                idle(100);
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            assertNotNull(screens[s].getSimpleName() + " opened nothing", next);
            assertEquals(SeekPlaneActivity.class.getName(), next.getComponent().getClassName());
            screen.finish();
        }
        MyApplication.droneType = null;
    }

    @Test
    public void seekPlaneMarksTheNewestStoredPositionThenTheRest() {
        SharedPreferencesUtils positions = new SharedPreferencesUtils(app);
        for (int i = 0; i < 3; i++) {
            // As the GPS screens store the plane's fixes; the newest is the easternmost.
            positions.savePlaneLastLocation(LNG + metres(30 * i), LAT);
            positions.nextPlaneIndex();
            idle(1000);
        }
        SeekPlaneActivity activity = Robolectric.buildActivity(SeekPlaneActivity.class).setup().get();
        idle(100);
        MapStubView view = (MapStubView) ((ViewGroup) activity.findViewById(R.id.custom_mv)).getChildAt(0);
        List<MapShape> markers = shapes(view, MapShape.MARKER);
        assertEquals(1, markers.size());
        assertEquals(LNG + metres(60), markers.get(0).points[1], 1e-9);
        assertEquals(R.drawable.img_plane_location, markers.get(0).iconRes);

        activity.findViewById(R.id.back_btn).performLongClick();
        assertIcons(view, R.drawable.img_plane_location, R.drawable.img_plane_location1, R.drawable.img_plane_location2);
        assertEquals(LNG, shapes(view, MapShape.MARKER).get(1).points[1], 1e-9);

        activity.findViewById(R.id.map_type_btn).performClick();
        assertTrue(view.isSatellite());
        activity.findViewById(R.id.map_type_btn).performClick();
        assertFalse(view.isSatellite());
    }

    @Test
    public void flightRecordsAreListedAndDeleted() {
        FlightDao dao = new FlightDao(app);
        dao.save(flight(0, 0, 0));
        dao.save(flight(52.3f, 30.5f, 4.8f));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.content_lv);
        assertEquals("the all-zero flight is never saved", 1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("52.3m", ((TextView) row.findViewById(R.id.distance_tv)).getText().toString());
        assertEquals("4.8m/s", ((TextView) row.findViewById(R.id.speed_tv)).getText().toString());
        assertEquals("30.5m", ((TextView) row.findViewById(R.id.altitude_tv)).getText().toString());

        shadowOf(list).performItemClick(0);
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.text_delete), offer.getListView().getAdapter().getItem(0));
        shadowOf(offer).clickOnItem(0);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue("gone from the database too", new FlightDao(app).getAll().isEmpty());
    }

    // ---- the rules they rest on

    @Test
    public void coordinatesConvertThereAndBack() {
        double[] gcj = CoordinateTransformUtil.wgs84togcj02(LNG, LAT);
        // In China the offset is hundreds of metres; the way back lands within a metre.
        assertTrue(Math.abs(gcj[0] - LNG) > metres(100));
        double[] back = CoordinateTransformUtil.gcj02towgs84(gcj[0], gcj[1]);
        assertEquals(LNG, back[0], metres(1));
        assertEquals(LAT, back[1], metres(1));
        // Outside China nothing moves (London).
        assertEquals(-0.1276, CoordinateTransformUtil.wgs84togcj02(-0.1276, 51.5072)[0], 0);
        assertEquals(-0.1276, CoordinateTransformUtil.gcj02towgs84(-0.1276, 51.5072)[0], 0);
    }

    @Test
    public void waypointsStopAtSixteen() {
        CustomMapView map = map();
        MapStubView view = (MapStubView) map.getChildAt(0);
        fix(LAT, LNG);
        for (int i = 0; i < 16; i++) {
            tap(view, LAT + metres(12 * (i / 4) - 20), LNG + metres(12 * (i % 4) + 5));
        }
        assertEquals(16, map.getAllLngLat().size());
        assertEquals(R.drawable.icon_gcoding15, shapes(view, MapShape.MARKER).get(14).iconRes);
        tap(view, LAT - metres(40), LNG);
        assertEquals(16, map.getAllLngLat().size());
        assertEquals(app.getString(R.string.marker_mix_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekPlaneWithNothingStoredSaysSo() {
        SeekPlaneActivity activity = Robolectric.buildActivity(SeekPlaneActivity.class).setup().get();
        idle(100);
        assertEquals(app.getString(R.string.no_plane_position), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.back_btn).performLongClick();
        assertEquals(0, shapes((MapStubView) ((ViewGroup) activity.findViewById(R.id.custom_mv)).getChildAt(0),
                MapShape.MARKER).size());
    }

    @Test
    public void flightDaoKeepsEachFlightApart() {
        FlightDao dao = new FlightDao(app);
        FlightBean first = flight(10.5f, 0, 0), second = flight(0, 0, 0.1f);
        dao.save(first);
        dao.save(second);
        List<FlightBean> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals(10.5f, all.get(0).getDistance(), 0);
        assertEquals(0.1f, all.get(1).getSpeed(), 0);
        assertEquals(second.getDate(), all.get(1).getDate());
        dao.delete(all.get(0));
        assertEquals(1, dao.getAll().size());
        assertEquals(0.1f, dao.getAll().get(0).getSpeed(), 0);
        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    // ---- helpers

    /** The map as the GPS control screens hold it: made in code, init, on the screen, taps make waypoints. */
    private CustomMapView map() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        final CustomMapView map = new CustomMapView(screen.get());
        map.init(screen.get());
        map.setOnMapClickListener(new CustomMapView.OnMapClickListener() {
            @Override
            public void onMapClick(LngLat lngLat) {
                map.addMarker(lngLat);
            }
        });
        screen.get().setContentView(map);
        screen.start().resume().visible();
        idle(100);
        return map;
    }

    private void fix(double lat, double lng) {
        Phone.fix(lat, lng, 5);
        idle(100);
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private static double metres(double m) {
        return m * DEGREES_PER_METRE;
    }

    /** A finger put on the map at that point (in the map's own coordinates) and lifted. */
    private static void tap(MapStubView view, double lat, double lng) {
        float[] p = view.project(lat, lng);
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
        idle(10);
    }

    /** A finger moved up (dy < 0) or down across the map, which pans it. */
    private static void drag(MapStubView view, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(view, MotionEvent.ACTION_UP, x, y + dy);
        idle(10);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static List<MapShape> shapes(MapStubView view, int kind) {
        List<MapShape> found = new ArrayList<>();
        for (MapShape shape : view.getShapes()) {
            if (shape.kind == kind) found.add(shape);
        }
        return found;
    }

    private static void assertIcons(MapStubView view, int... icons) {
        List<MapShape> markers = shapes(view, MapShape.MARKER);
        assertEquals(icons.length, markers.size());
        for (int i = 0; i < icons.length; i++) {
            assertEquals("marker " + i, icons[i], markers.get(i).iconRes);
        }
    }

    private static FlightBean flight(float distance, float altitude, float speed) {
        FlightBean flight = new FlightBean();
        flight.setDate(System.currentTimeMillis());
        flight.setDistance(distance);
        flight.setAltitude(altitude);
        flight.setSpeed(speed);
        return flight;
    }
}
