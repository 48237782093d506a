package melratro.vison.com.gps.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.vison.baselibrary.base.BaseFilterActivity;
import com.vison.baselibrary.utils.ObjectUtils;
import com.ws.maplibrary.CustomMapView;
import com.ws.maplibrary.model.LngLat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.gps.FakeDrone;
import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.flightRecord.dao.FlightDao;
import melratro.vison.com.gps.flightRecord.model.FlightBean;
import melratro.vison.com.gps.thread.TrackThread;
import melratro.vison.com.gps.utils.SharedPreferencesUtils;

import melratro.vison.com.gps.Phone;
import static melratro.vison.com.gps.Phone.album;
import static melratro.vison.com.gps.Phone.find;
import static melratro.vison.com.gps.Phone.idle;
import static melratro.vison.com.gps.Phone.level;
import static melratro.vison.com.gps.Phone.phoneAt;
import static melratro.vison.com.gps.Phone.text;
import static melratro.vison.com.gps.Phone.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static melratro.vison.com.gps.FakeDrone.byteAt;
import static melratro.vison.com.gps.FakeDrone.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SP 550 screen as the start screen opens it. The test is the drone: it reads what the screen
 * sends on the resources' ports (127.0.0.1) and hands the link Vison frames (ff fe, size - 3,
 * type, payload, XOR of bytes 2 to n-2; the screen's own frames start ff fd).
 */
@RunWith(RobolectricTestRunner.class)
public class Control550GpsTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private FakeDrone drone;
    private ActivityController<Control550GpsActivity> controller;
    private Control550GpsActivity screen;
    /** The remote's volts x100 in the telemetry frames. */
    private int remoteVolts = 400;

    @Before
    public void droneListens() throws Exception {
        Phone.reset();
        drone = FakeDrone.linked(FakeDrone::waitFor);
    }

    @After
    public void close() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        drone.close();
    }

    /** Start screen, SP 550, start with permissions granted: the screen the app opens. */
    private void open() {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller = Robolectric.buildActivity(Control550GpsActivity.class, Phone.start("SP 550")).setup();
        screen = controller.get();
    }

    // ---- the jobs

    @Test
    public void flyingSendsTheSticksAndHoldsEachCommandForOneSecond() throws Exception {
        open();
        assertEquals("fffd0c01047e3f3f3f101010000058", stick());
        View right = screen.findViewById(R.id.rocker_right);
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right.getWidth() / 2f, 0, 0));
        assertEquals("7f3f", stick().substring(14, 18));
        tap(R.id.btn_up_down);
        yes();
        assertHeldOneSecond(12, 0x40);
        // Once the drone reports it took off, the same button lands.
        drone("02", "030000");
        tap(R.id.btn_up_down);
        yes();
        assertHeldOneSecond(12, 0x80);
        tap(R.id.button_lock);
        assertHeldOneSecond(13, 0x04);
        tap(R.id.btn_return);
        yes();
        assertHeldOneSecond(12, 0x08);
        tap(R.id.button_control);
        assertEquals(View.GONE, screen.findViewById(R.id.layout_gps_left).getVisibility());
    }

    @Test
    public void surroundSendsTheRadiusEightTimesAndAgainWhileOrbiting() throws Exception {
        open();
        // The drone orbits already, not started from this screen: the radius is asked for.
        drone("02", "150000");
        tap(R.id.btn_cycle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_et)).setText("12");
        Phone.tap(dialog.findViewById(R.id.confirm_btn));
        waitFor(() -> tcp("fffd0507", 8).size() == 8);
        // Radius 12 high byte first; ff in the first four, 00 in the last four.
        assertEquals("fffd0507000cfff1", tcp("fffd0507", 8).get(3));
        assertEquals("fffd0507000c000e", tcp("fffd0507", 8).get(4));
        assertEquals(app.getString(R.string.around_mode), text(screen, R.id.plane_alert_tv));
        tap(R.id.btn_cycle);
        waitFor(() -> tcp("fffd0507", 8).size() == 16);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void followMeNeedsAGoodFixAndPowerThenSetsTheFollowBytes() throws Exception {
        open();
        phoneAt(30);
        tap(R.id.btn_follow);
        tap(R.id.btn_gps_follow);
        assertEquals(app.getString(R.string.weak_satellite_signal), ShadowToast.getTextOfLatestToast());
        // A fix worse than 10 m goes as no position, with its accuracy.
        assertEquals("fffd10000000000000000000001e000000000e", follow());
        phoneAt(5);
        tap(R.id.btn_follow);
        tap(R.id.btn_gps_follow);
        yes();
        assertEquals("fffd10000d6fcdd843fbdab800050000ffffb8", follow());
        idle(1100);
        assertEquals("fffd10000d6fcdd843fbdab8000500000000b8", follow());
        drone("02", "050002");
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(R.id.btn_follow);
        tap(R.id.btn_gps_follow);
        assertEquals(app.getString(R.string.low_power_hint), ShadowToast.getTextOfLatestToast());
        assertSame(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void waypointsGoAsOnePacketUntilTheDroneTakesThemAndCancelStopsTheFlight() throws Exception {
        open();
        phoneAt(5); // points are taken only near the phone
        tap(R.id.button_point);
        idle(100);
        for (int[] p : new int[][]{{400, 300}, {800, 250}, {600, 500}}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        tap(R.id.delete_single_marker_btn);
        CustomMapView map = find(screen.getWindow().getDecorView(), CustomMapView.class);
        List<LngLat> points = map.getAllLngLat();
        assertEquals(2, points.size());
        tap(R.id.marker_send_btn);
        yes();
        waitFor(() -> tcp("fffdfc06", 255).size() > 0);
        // The drone reports waypoint flight (the retries end), then its end.
        drone("02", "250000");
        drone("02", "050000");
        assertEquals(app.getString(R.string.cancel_point_success), ShadowToast.getTextOfLatestToast());
        tap(R.id.marker_cancel);
        waitFor(() -> drone.received().contains("fffd03100112000000") && tcp("fffdfc06", 255).size() == 8);
        long end = System.currentTimeMillis() + 1000; // a second try would come 0.9 s after the first
        waitFor(() -> System.currentTimeMillis() > end);
        List<String> packets = tcp("fffdfc06", 255);
        assertEquals(8, packets.size());
        assertEquals("02" + coordinates(points.get(0)) + coordinates(points.get(1)), packets.get(0).substring(8, 42));
        assertEquals("ff", packets.get(3).substring(506, 508));
        assertEquals("00", packets.get(4).substring(506, 508));
        tap(R.id.delete_marker_btn);
        assertEquals(0, map.getAllLngLat().size());
    }

    @Test
    public void telemetryShowsLevelsPositionFlightLineAndRecordsTheFlight() throws Exception {
        open();
        drone("02", "050000");
        assertEquals(app.getString(R.string.gps_mode), text(screen, R.id.plane_alert_tv));
        drone("00", telemetry(840, 9, 125, 50, -10, 20));
        assertEquals(3, level(screen, R.id.plane_level));
        assertEquals(3, level(screen, R.id.button_gps_level));
        assertEquals("D:12.5 H:5.0 DS:2.0 VS:-1.0", text(screen, R.id.plane_distance_info_tv));
        LngLat stored = new SharedPreferencesUtils(app).getAllLocation().get(0); // for the seek-plane screen
        assertEquals(114.0579, stored.getLongitude(), 1e-4);
        assertEquals(22.5431, stored.getLatitude(), 1e-4);
        drone("02", "040000");
        List<FlightBean> flights = new FlightDao(app).getAll();
        assertEquals(1, flights.size());
        assertEquals("12.5 5.0 2.0", flights.get(0).getDistance() + " " + flights.get(0).getAltitude() + " " + flights.get(0).getSpeed());
        drone("02", "050002");
        assertEquals(app.getString(R.string.low_power), text(screen, R.id.plane_alert_tv));
    }

    @Test
    public void cameraKeysRecordingFallBackAndSettingsConfirmedByTheDrone() throws Exception {
        open();
        tap(R.id.btn_video);
        // No picture yet: the 2K recording fails and 1080P is offered.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mobile_not_2k), shadowOf(offer).getMessage().toString());
        Thread camera = new Thread(() -> BaseFilterActivity.getCurrent().onVideoFrame(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888)));
        camera.start();
        camera.join();
        Phone.tap(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        View timer = screen.findViewById(R.id.video_time_button);
        waitFor(() -> timer.getVisibility() == View.VISIBLE);
        drone("01", "03");
        waitFor(() -> timer.getVisibility() == View.GONE);
        drone("01", "01");
        waitFor(() -> album(".jpg") == 1);
        assertEquals(1, album(".avi"));
        tap(R.id.button_set);
        Phone.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.save_btn));
        waitFor(() -> tcp("fffd0603", 9).size() > 0);
        drone("05", "01");
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    // ---- the rules

    @Test
    public void telemetryIsScaledAndClampedAndTheLowPowerAlarmEmptiesTheBattery() {
        open();
        for (int[] v : new int[][]{{790, 2}, {720, 1}, {719, 0}}) {
            drone("00", telemetry(v[0], 0, 0, 0, 0, 0));
            assertEquals(v[1], level(screen, R.id.plane_level));
        }
        // The remote's level follows its volts and never rises.
        for (int[] v : new int[][]{{400, 3}, {400, 3}, {370, 1}, {400, 1}}) {
            remoteVolts = v[0];
            drone("00", telemetry(840, 0, 0, 0, 0, 0));
            assertEquals(v[1], level(screen, R.id.plane_control));
        }
        drone("00", telemetry(840, 11, 0, 0, 0, 0));
        assertEquals(4, level(screen, R.id.button_gps_level));
        drone("00", telemetry(840, 9, -5, -1, -10, -3));
        assertEquals("D:0.0 H:0.0 DS:0.0 VS:-1.0", text(screen, R.id.plane_distance_info_tv));
        // A frame shorter than 27 bytes is dropped.
        drone("00", telemetry(840, 9, 30, 0, 0, 0).substring(0, 40));
        assertEquals("D:0.0 H:0.0 DS:0.0 VS:-1.0", text(screen, R.id.plane_distance_info_tv));
        drone("02", "050002");
        drone("00", telemetry(840, 9, 0, 0, 0, 0));
        assertEquals(0, level(screen, R.id.plane_level));
    }

    @Test
    public void leavingTheScreenEndsImageFollowTracking() throws Exception {
        open();
        tap(R.id.btn_follow);
        tap(R.id.btn_image_follow);
        yes();
        controller.pause().stop().destroy();
        controller = null;
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof TrackThread));
    }

    // ---- helpers

    private void tap(int id) {
        Phone.tap(screen.findViewById(id));
    }

    /** The drone's frame of this type, as the link hands it over. */
    private void drone(String type, String payload) {
        byte[] b = ObjectUtils.hexStringToByte("fffe00" + type + payload + "00");
        b[2] = (byte) (b.length - 3);
        FakeDrone.handOver(b);
    }

    /** Type 00: plane and remote volts x100, longitude, latitude, satellites, heading, then tenths. */
    private String telemetry(int volts, int satellites, int distance, int height, int vSpeed, int hSpeed) {
        return String.format("%04x%04x%08x%08x%02x%04x%04x%04x%04x%04x", volts, remoteVolts, 1140579000, 225431000,
                satellites, 90, distance & 0xffff, height & 0xffff, vSpeed & 0xffff, hSpeed & 0xffff);
    }

    /** The frame, after its last byte was checked as the XOR of bytes 2 to n-2. */
    private static String checked(String frame) {
        int x = 0;
        for (int i = 2; i < frame.length() / 2; i++) {
            x ^= byteAt(frame, i);
        }
        assertEquals(frame, 0, x);
        return frame;
    }

    /** The third datagram with this prefix from now on (the ones before may be on their way). */
    private String udp(String prefix) throws Exception {
        return checked(drone.datagram(prefix, 2));
    }

    private String stick() throws Exception {
        return udp("fffd0c01");
    }

    private String follow() throws Exception {
        return udp("fffd1000");
    }

    /** The flag bits at byte i of the stick frame: set now, still at 0.9 s, cleared after 1 s. */
    private void assertHeldOneSecond(int i, int mask) throws Exception {
        assertEquals(mask, byteAt(stick(), i));
        idle(900);
        assertEquals(mask, byteAt(stick(), i));
        idle(150);
        assertEquals(0, byteAt(stick(), i));
    }

    /** The TCP frames of that length starting with prefix, each checked. */
    private List<String> tcp(String prefix, int length) {
        String in = drone.received();
        List<String> frames = new ArrayList<>();
        for (int i = in.indexOf(prefix); i >= 0 && i + 2 * length <= in.length(); i = in.indexOf(prefix, i + 2)) {
            if (i % 2 == 0) {
                frames.add(checked(in.substring(i, i + 2 * length)));
            }
        }
        return frames;
    }

    /** Latitude and longitude in 1e-7 degrees, big-endian. */
    private static String coordinates(LngLat p) {
        return String.format("%08x%08x", (int) (p.getLatitude() * 1e7), (int) (p.getLongitude() * 1e7));
    }
}
