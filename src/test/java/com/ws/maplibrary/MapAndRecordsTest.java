/*
 * Tests the map view wrapper, the seek-plane screen and the flight record list under Robolectric.
 * Map tests put a CustomMapView in a bare activity, feed a GPS fix through Phone.fix and turn
 * metre offsets from the view's centre into pixel touches at the zoom-19 Web Mercator scale, so a
 * tap should give back a waypoint that far from the fix within one metre. setUp grants fine
 * location, enables the GPS provider and turns the circle on, which bounds where waypoints are
 * accepted. The remaining tests check records saved through FlightDao and the three-tap shortcut
 * on the SP 550 screen.
 */
package com.ws.maplibrary;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.google.android.gms.maps.MapView;
import com.ws.maplibrary.model.LngLat;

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

import java.time.Duration;
import java.util.Locale;

import melratro.vison.com.gps.activity.Control550GpsActivity;
import melratro.vison.com.gps.activity.SeekPlaneActivity;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.flightRecord.dao.FlightDao;
import melratro.vison.com.gps.flightRecord.model.FlightBean;
import melratro.vison.com.gps.flightRecord.ui.MainActivity;
import melratro.vison.com.gps.utils.DroneTypeEnum;

import melratro.vison.com.gps.Phone;
import static melratro.vison.com.gps.Phone.idle;
import static org.junit.Assert.assertEquals;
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
    /**
     * One degree of latitude spans about 111,320 m, so 1 m is about 8.98e-6 degrees; metres() uses
     * this for the expected offsets and for the one-metre tolerance.
     */
    private static final double DEGREES_PER_METRE = 1 / 111320.0;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneWithGps() {
        // Granted and enabled before each test, so the location code has permission and a live GPS
        // provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // showCircle is static; set here so every map test has the circle that bounds waypoints.
        CustomMapView.showCircle = true;
    }

    // ---- the jobs

    @Test
    public void mapFollowsThePhoneAndTakesWaypointsInsideTheCircle() {
        CustomMapView map = map();
        View view = map.getChildAt(0);
        assertTrue(view instanceof MapView);
        tap(view, 20, 0);
        assertEquals("no fix, no circle: nothing is added", 0, map.getAllLngLat().size());

        // The map centres on the fix: a tap at the centre is the phone's position.
        fix(LAT, LNG);
        // Centre, 20 m north and 20 m north-east, all well inside the circle.
        tap(view, 0, 0);
        tap(view, 0, 20);
        tap(view, 20, 20);
        assertEquals(3, map.getAllLngLat().size());
        assertEquals(LAT, map.getAllLngLat().get(0).getLatitude(), metres(1));
        assertEquals(LNG, map.getAllLngLat().get(0).getLongitude(), metres(1));
        // The second tap was 20 m north, so only latitude moves, by 20 × 8.98e-6 ≈ 1.8e-4 degrees.
        assertEquals(LAT + metres(20), map.getAllLngLat().get(1).getLatitude(), metres(1));

        // A point 110 m south, brought on screen by dragging the map up 70 m, is outside the circle.
        drag(view, 70);
        // After the drag the centre is 70 m south of the fix, so 40 m further south is 110 m from
        // it, beyond the 100 m the toast names.
        tap(view, 0, -40);
        assertEquals(3, map.getAllLngLat().size());
        // not_location is a format string with the radius, 100, filled in.
        assertEquals(String.format(Locale.ENGLISH, app.getString(R.string.not_location), 100),
                ShadowToast.getTextOfLatestToast());

        // Removes only the third waypoint, leaving two; cleanAllMarker then empties the list.
        map.cleanLastMarker();
        assertEquals(2, map.getAllLngLat().size());
        map.cleanAllMarker();
        assertEquals(0, map.getAllLngLat().size());
    }

    @Test
    @Config(qualifiers = "+zh-rCN")
    public void chineseLocaleUsesAMapInGcj02() {
        CustomMapView map = map();
        // Under the zh-rCN qualifier the child is a TextureMapView rather than the Google MapView.
        TextureMapView view = (TextureMapView) map.getChildAt(0);
        fix(LAT, LNG);

        // The map is in GCJ-02, centred on the fix; the waypoint comes back in WGS-84.
        tap(view, 0, 0);
        // The map is drawn in GCJ-02, yet the waypoint matches the WGS-84 fix within one metre, so
        // it has been converted back.
        assertEquals(LAT, map.getAllLngLat().get(0).getLatitude(), metres(1));
        assertEquals(LNG, map.getAllLngLat().get(0).getLongitude(), metres(1));
        tap(view, 0, 0);
        assertEquals("a tap on the waypoint is the same point again", 1, map.getAllLngLat().size());
        drag(view, 70);
        // 110 m from the fix, as in the first test.
        tap(view, 0, -40);
        assertEquals("outside the circle", 1, map.getAllLngLat().size());
    }

    @Test
    public void threeQuickTapsOnTheGpsIconOpenSeekPlane() {
        // The SP 550 screen's binder wires the icon.
        MyApplication.droneType = DroneTypeEnum.SP_550;
        // droneType is set before building because the screen's binder depends on it.
        Activity screen = Robolectric.buildActivity(Control550GpsActivity.class).setup().get();
        // Drains every intent started during setup, so the one read after the taps comes from
        // them.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what was started before the taps
        }
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.button_gps_level).performClick();
            // 100 ms between clicks keeps the three within what counts as quick.
            idle(100);
        }
        assertEquals(SeekPlaneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Static, so it is reset for later tests.
        MyApplication.droneType = null;
    }


    @Test
    public void flightRecordsAreListedAndDeleted() {
        FlightDao dao = new FlightDao(app);
        // An all-zero flight, which the list must not show.
        dao.save(flight(0, 0, 0));
        dao.save(flight(52.3f, 30.5f, 4.8f));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.content_lv);
        assertEquals("the all-zero flight is never saved", 1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Values are shown as saved with one decimal, "m" for distance and altitude, "m/s" for
        // speed.
        assertEquals("52.3m", ((TextView) row.findViewById(R.id.distance_tv)).getText().toString());
        assertEquals("4.8m/s", ((TextView) row.findViewById(R.id.speed_tv)).getText().toString());
        assertEquals("30.5m", ((TextView) row.findViewById(R.id.altitude_tv)).getText().toString());

        shadowOf(list).performItemClick(0);
        // A tap on the row offers a dialog whose first item is delete.
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.text_delete), offer.getListView().getAdapter().getItem(0));
        shadowOf(offer).clickOnItem(0);
        assertEquals(0, list.getAdapter().getCount());
        // A fresh DAO reads the database again rather than any list in memory.
        assertTrue("gone from the database too", new FlightDao(app).getAll().isEmpty());
    }

    // ---- the rules they rest on

    @Test
    public void waypointsStopAtSixteen() {
        CustomMapView map = map();
        View view = map.getChildAt(0);
        fix(LAT, LNG);
        for (int i = 0; i < 16; i++) {
            // A 4x4 grid 12 m apart, 5 to 41 m east and -20 to 16 m north; the farthest, (41,
            // -20), is about 46 m out, so all lie inside the circle.
            tap(view, 12 * (i % 4) + 5, 12 * (i / 4) - 20);
        }
        assertEquals(16, map.getAllLngLat().size());
        // 40 m south is inside the circle and about 21 m from the nearest grid point, so only the
        // count of sixteen refuses it.
        tap(view, 0, -40);
        assertEquals(16, map.getAllLngLat().size());
        assertEquals(app.getString(R.string.marker_mix_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeGoogleHandsOverItsMapTheCameraWaitsAndAHomeMarkerWaitsOnlyWhileTheViewLives() {
        // Made and init, but never laid out: Google has not handed its map over.
        Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        // No setContentView, so the view is never laid out.
        CustomMapView map = new CustomMapView(screen);
        map.init(screen);
        map.moveCamera(30);
        map.showPlaneToFlyMarker(new LngLat(LNG, LAT));
        // Destroyed while the camera move and the marker are still pending.
        map.onDestroy();
        idle(4000);
        // Duration.ZERO means nothing is left scheduled on the main looper: nothing posted for the
        // pending work outlives onDestroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void seekPlaneWithNothingStoredSaysSo() {
        SeekPlaneActivity activity = Robolectric.buildActivity(SeekPlaneActivity.class).setup().get();
        idle(100);
        assertEquals(app.getString(R.string.no_plane_position), ShadowToast.getTextOfLatestToast());
        // performLongClick returns true only when a long-click listener handled it; with no stored
        // position it must still be handled.
        assertTrue("nothing to add", activity.findViewById(R.id.back_btn).performLongClick());
    }

    // ---- helpers

    /** The map as the GPS control screens hold it: made in code, init, on the screen, taps make waypoints. */
    private CustomMapView map() {
        // create() only; start and resume come after the map is set as content.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        final CustomMapView map = new CustomMapView(screen.get());
        map.init(screen.get());
        // Without this listener taps make no waypoints; addMarker receives each tapped LngLat.
        map.setOnMapClickListener(new CustomMapView.OnMapClickListener() {
            @Override
            public void onMapClick(LngLat lngLat) {
                map.addMarker(lngLat);
            }
        });
        screen.get().setContentView(map);
        // visible() attaches the window, so the map gets a size and tap() has a centre to work
        // from.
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

    /** A finger put on the map that many metres east and north of its centre, and lifted. */
    private static void tap(View view, double east, double north) {
        // Screen y grows downward, so north is subtracted.
        float x = view.getWidth() / 2f + pixels(view, east), y = view.getHeight() / 2f - pixels(view, north);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle(10);
    }

    /** A finger moved that many metres up the map, which pans it: the centre is then that far south. */
    private static void drag(View view, double up) {
        // dy is negative: the finger moves up the screen.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dy = -pixels(view, up);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(view, MotionEvent.ACTION_UP, x, y + dy);
        idle(10);
    }

    /** Metres here in pixels: the maps keep zoom 19, Web Mercator at 256 dp per world. */
    private static float pixels(View view, double m) {
        // At zoom z the world is 256·2^z dp across 360 degrees; at density 1 that is 256 × 524,288
        // / 360 ≈ 372,827 px per degree.
        double perDegree = 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, 19) / 360;
        // Mercator stretches by 1/cos(latitude): at 22.54° that is about 1.083, so 1 m ≈ 8.98e-6 ×
        // 372,827 × 1.083 ≈ 3.63 px at density 1, used for east and north alike.
        return (float) (metres(m) * perDegree / Math.cos(Math.toRadians(LAT)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same; metastate 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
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
