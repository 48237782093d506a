/*
 * Robolectric tests that open the SP 500 or SP 510 control screen through the start screen and act
 * as both the person and the drone. Before each test, the app's statics are reset and a FakeDrone
 * is linked on loopback UDP and TCP. Each test then taps views, feeds camera bitmaps or hands the
 * link frames built by drone(). It checks what the screen sends, the datagrams found through udp()
 * and the TCP bytes through drone.received(), and what it shows. After each test, the settings
 * sender is confirmed so its static thread ends, the map circle is restored, the screen is
 * destroyed and the sockets are closed.
 */
package melratro.vison.com.gps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import com.vison.baselibrary.base.BaseFilterActivity;
import com.vison.baselibrary.utils.ObjectUtils;
import com.vison.baselibrary.utils.SPUtils;
import com.ws.maplibrary.CustomMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import melratro.vison.com.gps.FakeDrone;
import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.flightRecord.dao.FlightDao;
import melratro.vison.com.gps.manager.DataUtils;
import melratro.vison.com.gps.thread.TrackThread;
import melratro.vison.com.gps.utils.FollowUtils;
import melratro.vison.com.gps.utils.SettingSPUtils;
import melratro.vison.com.gps.utils.SharedPreferencesUtils;
import melratro.vison.com.gps.view.FollowView;
import melratro.vison.com.gps.view.SettingPopupWindow;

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
import static org.junit.Assert.assertTrue;
import static melratro.vison.com.gps.FakeDrone.byteAt;
import static melratro.vison.com.gps.FakeDrone.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SP 500 / 510 screen as the start screen opens it. The test is the drone: it reads what the
 * screen sends on the ports of the resources (127.0.0.1) and hands the link its frames (5a60 on
 * SP 500, 5a5f on SP 510). Each datagram read is checked by DataUtils.check.
 */
@RunWith(RobolectricTestRunner.class)
public class Control500GpsTest {

    /**
     * The application gives the strings, system services and preferences that the assertions
     * compare against.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private FakeDrone drone;
    private ActivityController<Control500GpsActivity> controller;
    private Control500GpsActivity screen;
    /**
     * Set only by open(): "5a5f" for SP 510 and "5a60" otherwise. drone() and assertFlagFor read
     * it, so a test must open a screen before using either.
     */
    private String header;

    @Before
    public void droneListens() throws Exception {
        // The statics of the settings popup and SettingSPUtils are reset next, because a test that
        // ran earlier may have left them changed.
        Phone.reset();
        SettingPopupWindow.sendSetThread = null;
        SettingPopupWindow.savePressed = false;
        SettingSPUtils.DEFAULT_DISTANCE = 15; // the SP 550 screen changes these
        SettingSPUtils.DEFAULT_FLY_ALTITUDE = 30;
        SettingSPUtils.DEFAULT_NOVICE = true;
        // Waiting the FakeDrone::waitFor way runs the main looper, so the app's TCP connect can
        // complete. The call returns once the probe has come by UDP and TCP, and it fails after 5
        // s.
        drone = FakeDrone.linked(FakeDrone::waitFor);
    }

    @After
    public void close() throws Exception {
        // controller stays null in a test that opens no screen, and
        // leavingTheScreenEndsImageFollowTracking nulls it after calling close() itself, so the
        // teardown runs at most once.
        if (controller != null) {
            // The settings sender is static: confirmed, it ends before the next test.
            SettingPopupWindow.savePressed = true;
            // The drone's "0b 00" confirmation only counts after a save (see the settings test),
            // so savePressed is set first.
            drone("0b", "00");
            waitFor(() -> SettingPopupWindow.sendSetThread == null);
            find(screen.getWindow().getDecorView(), CustomMapView.class).updateCircle(100); // static, back to its default
            // The lifecycle is run in order so the screen's pause, stop and destroy work happens
            // before the sockets close below.
            controller.pause().stop().destroy();
        }
        // The drone is closed even when no screen was opened, so its ports are free for the next
        // test's FakeDrone.
        drone.close();
    }

    /** Start screen, the model, start with permissions granted: the screen the app opens. */
    private void open(String model) {
        header = model.equals("SP 510") ? "5a5f" : "5a60";
        // The GPS provider is enabled before the screen is built, so it reads as enabled from the
        // screen's first start.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Phone.start returns the intent the welcome screen fired, so the screen gets the chosen
        // model. setup() then runs create, start and resume.
        controller = Robolectric.buildActivity(Control500GpsActivity.class, Phone.start(model)).setup();
        screen = controller.get();
    }

    /** SP 500 holds its sticks back while its settings go out, until the drone confirms them. */
    private void openSp500() throws Exception {
        open("SP 500");
        // The confirmation lets the static settings sender finish. The wait below holds until it
        // has cleared itself.
        drone("0b", "00");
        waitFor(() -> SettingPopupWindow.sendSetThread == null);
    }

    // ---- the jobs

    @Test
    public void flyingSendsSp500SticksOnlyWhileACommandRuns() throws Exception {
        openSp500();
        // Before any command, no SP 500 stick frame goes out.
        assertTrue(nothingSent("5a56"));
        View left = screen.findViewById(R.id.rocker_left);
        // A touch at the top middle of the left stick (y = 0) is held down, which the expected
        // frame below reads as full throttle.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, 0, 0));
        tap(R.id.btn_up_down);
        yes();
        // Take-off flag, throttle full; the rudder at rest sends the rotation 0x40 doubled.
        assertEquals("5a56100201ff7f7f8020200f00", udp("5a5610").substring(0, 26));
        // Byte 4 holds the command flag: 1 for take-off, 2 for landing, and 4 while returning.
        assertFlagFor(4, 1, 1000);
        idle(500);
        assertTrue(nothingSent("5a56"));
        tap(R.id.btn_up_down); // lands the second time
        yes();
        assertFlagFor(4, 2, 1000);
        idle(500);
        // Lock sets byte 12 to 0x80 for 1000 ms.
        tap(R.id.button_lock);
        assertFlagFor(12, 0x80, 1000);
        idle(500);
        tap(R.id.btn_return);
        yes();
        // After 5 s of looper time, the return flag is still sent. A second tap ends it at once
        // with 0.
        idle(5000);
        assertEquals(4, byteAt(udp("5a5610"), 4));
        tap(R.id.btn_return);
        assertEquals(0, byteAt(udp("5a5610"), 4));
        idle(1500);
        assertTrue(nothingSent("5a56"));
        tap(R.id.button_control);
        // The control button hides the GPS buttons on the left.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_gps_left).getVisibility());
    }

    @Test
    public void surroundSendsAnAcceptedRadiusUntilTappedAgainOrTheDroneEndsIt() throws Exception {
        openSp500();
        tap(R.id.btn_cycle);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText radius = dialog.findViewById(R.id.content_et);
        // Confirm stays disabled while the radius field is empty.
        assertFalse(dialog.findViewById(R.id.confirm_btn).isEnabled());
        radius.setText("4"); // 5 to 100 only
        Phone.tap(dialog.findViewById(R.id.confirm_btn));
        assertEquals(app.getString(R.string.radius_should_not_be_greater_than), ShadowToast.getTextOfLatestToast());
        radius.setText("250");
        // The field itself clips 250 to the top of the range.
        assertEquals("100", radius.getText().toString());
        radius.setText("20");
        Phone.tap(dialog.findViewById(R.id.confirm_btn));
        // Hex 22 to 26 are bytes 11 and 12. The radius is 20 = 0x14, and byte 12 goes from 2 while
        // orbiting to 1 once it is stopped. The later radius of 30 shows as 0x1e.
        assertEquals("1402", udp("5a5610").substring(22, 26));
        tap(R.id.btn_cycle);
        assertEquals("1401", udp("5a5610").substring(22, 26));
        idle(500);
        assertTrue(nothingSent("5a56"));
        tap(R.id.btn_cycle);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_et)).setText("30");
        Phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        drone("00", "810243"); // status bit 1: orbiting, then no longer
        drone("00", "810241");
        assertEquals("1e01", udp("5a5610").substring(22, 26));
        idle(500);
        assertTrue(nothingSent("5a56"));
    }

    @Test
    public void followMeSendsThePhonePositionWithTheFollowFlag() throws Exception {
        open("SP 500");
        // Accuracy 30 gets the weak-signal toast, yet a follow frame with the phone's position
        // still goes out.
        phoneAt(30);
        tap(R.id.btn_follow);
        assertEquals(app.getString(R.string.weak_satellite_signal), ShadowToast.getTextOfLatestToast());
        assertEquals("5a560f010d6fcdd843fbdab8001e00000000", udp("5a560f").substring(0, 36));
        phoneAt(5);
        tap(R.id.btn_follow);
        yes();
        // Hex 24 to 36 are bytes 12 to 17. After confirming, the last two carry ffff, and the
        // drone's "07 00" answer turns them back to zero.
        assertEquals("00050000ffff", udp("5a560f").substring(24, 36));
        drone("07", "00");
        assertEquals("000500000000", udp("5a560f").substring(24, 36));
        // With this status, the next follow tap is refused with the low-power hint.
        drone("00", "462841");
        tap(R.id.btn_follow);
        assertEquals(app.getString(R.string.low_power_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waypointsTappedOnTheMapGoUntilTheDroneAnswers() throws Exception {
        open("SP 500");
        phoneAt(5);
        tap(R.id.button_point);
        idle(100);
        // Three points are tapped on the map, then one is deleted, so two remain.
        for (int[] p : new int[][]{{700, 300}, {800, 450}, {500, 500}}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        tap(R.id.delete_single_marker_btn);
        tap(R.id.marker_send_btn);
        yes();
        // skip 0 takes the first waypoint frame sent after the confirmation.
        String frame = udp("5a568107", 0);
        // 133 bytes: two points (longitude, latitude in 1e-7 degree, big-endian), the rest zero.
        assertEquals(266, frame.length());
        // Hex 16 to 24 are bytes 8 to 11, the first point's latitude. 22.5431 shows the point is
        // near the phone's fix.
        assertEquals(22.5431, Integer.parseInt(frame.substring(16, 24), 16) / 1e7, 1e-3);
        // The two points fill bytes 4 to 19. Bytes 20 to 131 (hex 40 to 264) are zero, and byte
        // 132 is the check byte.
        assertTrue(frame.substring(40, 264).matches("0+"));
        // The drone's "08 04" ends the mission: a toast, the markers cleared, and no more waypoint
        // frames.
        drone("08", "04");
        assertEquals(app.getString(R.string.flight_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(find(screen.getWindow().getDecorView(), CustomMapView.class).getAllLngLat().isEmpty());
        assertTrue(nothingSent("5a568107"));
        tap(R.id.map_type_btn);
        // One tap switches the map type, whose tag becomes 1.
        assertEquals(1, screen.findViewById(R.id.map_type_btn).getTag());
    }

    @Test
    public void settingsOpenOnTheFirstSp510StartAreKeptWhenConfirmedAndSentAgainOnRequest() throws Exception {
        SPUtils.getInstance(app).put("index_start", 0); // the library's preferences outlive a test
        open("SP 510");
        idle(500);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // received() is the TCP traffic after the probe. The first settings frame carries the
        // stored defaults.
        waitFor(() -> drone.received().contains("5a5508061e0f192f001e0037"));
        drone("0b", "00"); // not taken before a save
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        Phone.tap(popup.findViewById(R.id.novice_switch));
        // Turning beginner mode off asks first, and the positive button accepts.
        Phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ((SeekBar) popup.findViewById(R.id.distance_sb)).setProgress(40);
        Phone.tap(popup.findViewById(R.id.save_btn));
        // Altitude 30, distance 50, return 25, beginner off, English, distance x 2 little-endian.
        waitFor(() -> drone.received().contains("5a5508061e3219200064007f"));
        // After the save, the same confirmation closes the popup, shows the success toast and
        // stores the distance.
        drone("0b", "00");
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(50, new SettingSPUtils(app).getDistance());
        waitFor(() -> SettingPopupWindow.sendSetThread == null);
        // sent marks the hex length so far, so only what follows the drone's "0b 01" request is
        // searched for the resent frame.
        int sent = drone.received().length();
        drone("0b", "01");
        waitFor(() -> drone.received().substring(sent).contains("5a5508061e3219200064007f"));
    }

    @Test
    public void telemetryShowsLevelsPositionPromptsAndRecordsTheFlight() throws Exception {
        open("SP 500");
        // From this status frame, the screen sets both the plane's battery level and the control
        // level to 3.
        drone("00", "542841");
        assertEquals(3, level(screen, R.id.plane_level));
        assertEquals(3, level(screen, R.id.plane_control));
        // A position frame sets the GPS level and stores the location, whose longitude is read
        // back as 113.9.
        drone("01", "c0c2e343403a690d03005a05fb");
        assertEquals(3, level(screen, R.id.button_gps_level));
        assertEquals(113.9, new SharedPreferencesUtils(app).getAllLocation().get(0).getLongitude(), 1e-4);
        drone("0b", "03");
        // The little-endian words 0x007b, 0x0037, 0x0014 and 0x0005 are 123, 55, 20 and 5, shown
        // in tenths as 12.3, 5.5, 2.0 and 0.5.
        drone("02", "7b0037001400050000");
        assertEquals("D:12.3 H:5.5 DS:2.0 VS:0.5", text(screen, R.id.plane_distance_info_tv));
        drone("05", gbk("GPS模式"));
        assertEquals("GPS模式", text(screen, R.id.plane_alert_tv));
        // The prompt clears after 3 s of looper time.
        idle(3000);
        assertEquals("", text(screen, R.id.plane_alert_tv));
        drone("0b", "02");
        // The "0b 02" after the "0b 03" above makes the screen store a flight record with the
        // distance 12.3 shown before.
        assertEquals(12.3f, new FlightDao(app).getAll().get(0).getDistance(), 1e-3);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachLinkKeepsItsLastPlanePositionForTheSeekPlaneScreen() throws Exception {
        open("SP 500");
        drone("01", planeEastOfThePhone(0));
        // Between the two positions, the link is dropped and the app reconnects, so each position
        // belongs to a different link.
        drone.dropLink();
        waitFor(() -> !MyApplication.isDeviceConnected());
        waitFor(MyApplication::isDeviceConnected);
        drone("01", planeEastOfThePhone(20));
        // The seek-plane screen is opened directly, with no intent.
        SeekPlaneActivity seek = Robolectric.buildActivity(SeekPlaneActivity.class).setup().get();
        phoneAt(5);
        // The newest position is marked, the earlier one only after a long press.
        assertTrue(shows(seek, R.drawable.img_plane_location));
        assertFalse(shows(seek, R.drawable.img_plane_location1));
        seek.findViewById(R.id.back_btn).performLongClick();
        assertTrue(shows(seek, R.drawable.img_plane_location1));
        View mapType = seek.findViewById(R.id.map_type_btn);
        Phone.tap(mapType);
        // The map-type button's background shows which drawable it was created from.
        assertEquals(R.drawable.ic_map_type_satellite, shadowOf(mapType.getBackground()).getCreatedFromResId());
    }

    @Test
    public void imageFollowTurnsTheDroneTowardsTheTrackedBoxUntilItIsLost() throws Exception {
        imageFollowOnSp510();
        FollowView box = find(screen.getWindow().getDecorView(), FollowView.class);
        // A box is dragged from (100, 200) to (300, 400) for the tracker.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 400, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 400, 0));
        // The target, left of centre, turns the drone left (rudder under 0x80).
        video(Color.YELLOW);
        // Byte 8 of the SP 510 frame is the rudder. It is polled until it falls below 0x80.
        waitFor(() -> byteAt(udp("5a5508"), 8) < 0x80);
        video(Color.BLACK);
        waitFor(() -> app.getString(R.string.lost_please_reselect_the_target).equals(ShadowToast.getTextOfLatestToast()));
        // Once the target is lost, the rudder is back at its rest value.
        assertEquals(0x80, byteAt(udp("5a5508"), 8));
        tap(R.id.btn_gesture);
        // Starting gesture control asks for confirmation. Stopping it must not bring up a new
        // dialog.
        yes();
        Dialog asked = ShadowDialog.getLatestDialog();
        tap(R.id.btn_gesture); // stops without asking
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cameraRemoteKeysMusicAndTheSeekPlaneScreen() throws Exception {
        open("SP 500");
        // A camera frame is fed first so the photo has a picture to save.
        video(Color.YELLOW);
        tap(R.id.btn_photo);
        waitFor(() -> album(".jpg") == 1);
        tap(R.id.btn_video);
        View timer = screen.findViewById(R.id.video_time_button);
        waitFor(() -> timer.getVisibility() == View.VISIBLE);
        // The drone's "04 20" key stops the recording. The timer hides and an .avi is saved.
        drone("04", "20");
        waitFor(() -> timer.getVisibility() == View.GONE && album(".avi") == 1);
        Thread.sleep(800); // shots closer than 800 ms are ignored
        // The drone's "03 01" key takes a photo, the second .jpg.
        drone("03", "01");
        waitFor(() -> album(".jpg") == 2);
        tap(R.id.btn_music);
        assertFalse(screen.findViewById(R.id.btn_photo).isShown());
        tap(R.id.music_close);
        assertTrue(screen.findViewById(R.id.btn_photo).isShown());
        // Three taps on the GPS level open the seek-plane screen and disable the button for about
        // 1.5 s.
        for (int i = 0; i < 3; i++) {
            tap(R.id.button_gps_level);
        }
        assertEquals(SeekPlaneActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.findViewById(R.id.button_gps_level).isEnabled());
        idle(1500);
        assertTrue(screen.findViewById(R.id.button_gps_level).isEnabled());
        tap(R.id.gps_back);
        assertTrue(screen.isFinishing());
    }

    // ---- the rules

    @Test
    public void sp510SendsTwelveBytesEvery50msShowsItsStatusPromptsAndHasAFollowMenu() throws Exception {
        open("SP 510");
        // With no command running, the SP 510 frame is 12 bytes (24 hex characters).
        assertEquals("5a550802007f7f808020200a", udp("5a5508"));
        tap(R.id.btn_land);
        yes();
        assertFlagFor(4, 2, 1000);
        drone.datagrams().clear();
        Thread.sleep(500);
        // At one frame per 50 ms, 500 ms should give about ten frames. At least six are required,
        // which leaves room for thread timing.
        assertTrue(drone.datagrams().stream().filter(f -> f.startsWith("5a5508")).count() >= 6);
        drone("0c", "02");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Prompt code 2 shows entry 2 of the prompt array in a dialog. "0c ff" dismisses it.
        assertEquals(app.getResources().getStringArray(R.array.prompt)[2], shadowOf(dialog).getMessage().toString());
        drone("0c", "ff");
        assertFalse(dialog.isShowing());
        tap(R.id.btn_follow);
        tap(R.id.btn_gps_follow);
        assertEquals(app.getString(R.string.weak_satellite_signal), ShadowToast.getTextOfLatestToast());
        // Without a usable fix, GPS follow is refused and the follow menu is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_follow).getVisibility());
    }

    @Test
    @Config(qualifiers = "ja")
    public void promptsAreFilteredTranslatedOnSp500AndReturnHomeEndsFollow() throws Exception {
        open("SP 500");
        drone("05", gbk("遥控器电压低"));
        // This prompt is filtered out and leaves the alert empty.
        assertEquals("", text(screen, R.id.plane_alert_tv));
        drone("05", gbk("GPS模式"));
        assertEquals("GPSモード", text(screen, R.id.plane_alert_tv));
        phoneAt(5);
        tap(R.id.btn_follow);
        yes();
        drone("05", gbk("返回起飞点"));
        // A return-home prompt ends follow, and bytes 12 to 17 of the follow frame go back to
        // zero.
        assertEquals("000500000000", udp("5a560f").substring(24, 36));
    }

    @Test
    public void leavingTheScreenEndsImageFollowTracking() throws Exception {
        imageFollowOnSp510();
        // The teardown is run directly and controller is nulled, so the @After call does not
        // repeat it.
        close();
        controller = null;
        // The test passes only once no TrackThread is alive.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof TrackThread));
    }

    @Test
    public void gestureControlStillSeesTheCameraAfterTheMapIsSwitched() throws Exception {
        open("SP 510");
        tap(R.id.btn_gesture);
        yes();
        tap(R.id.button_point); // on SP 510 this also ends image follow
        // An open hand: a skin-coloured patch taller than wide.
        Bitmap hand = picture(Color.rgb(220, 160, 120), 280, 100, 80, 160);
        // Each poll feeds one frame on a separate thread and joins it before reading the
        // countdown. waitFor runs the main looper between polls.
        waitFor(() -> {
            Thread camera = new Thread(() -> BaseFilterActivity.getCurrent().onVideoFrame(hand));
            camera.start();
            camera.join();
            return "3".equals(text(screen, R.id.hand_count_down_tv));
        });
    }

    @Test
    public void followDeadZonesHoldStillInsideAndAtTheirEdges() {
        // Just inside each dead zone the drone holds still (64), as it does just outside it.
        FollowUtils.cancelPid();
        // Each getter is called right after a reset, so no state from an earlier call enters its
        // result.
        assertEquals(64, FollowUtils.getPidWidth(549));
        FollowUtils.cancelPid();
        assertEquals(64, FollowUtils.getPidHeight(290));
        FollowUtils.cancelPid();
        assertEquals(64, FollowUtils.getPidRotate(570));
    }

    @Test
    public void beginnerModeSwitchedOnButNotSavedLeavesTheSlidersFreeWhenReopened() throws Exception {
        // Beginner mode is stored as off before the screen opens, so the switch starts unchecked.
        new SettingSPUtils(app).setNovice(false);
        open("SP 500");
        tap(R.id.button_set);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        Phone.tap(popup.findViewById(R.id.novice_switch)); // on: the sliders lock
        assertFalse(popup.findViewById(R.id.distance_sb).isEnabled());
        Phone.tap(popup.findViewById(R.id.back_btn)); // closed without saving
        tap(R.id.button_set);
        // Reopening shows the stored state, not the unsaved switch: off, with the sliders enabled.
        assertFalse(((Switch) popup.findViewById(R.id.novice_switch)).isChecked());
        assertTrue(popup.findViewById(R.id.distance_sb).isEnabled());
    }

    // ---- helpers

    private void tap(int id) {
        // Phone.tap runs the main looper after the click, as the binders' debounce needs.
        Phone.tap(screen.findViewById(id));
    }

    /** SP 510 with image follow started, its tracker waiting for a box. */
    private void imageFollowOnSp510() {
        open("SP 510");
        tap(R.id.btn_follow);
        tap(R.id.btn_image_follow);
        // The confirmation starts the tracker, which then waits for a box to be drawn.
        yes();
    }

    /** A camera picture: a patch of that colour on green. */
    private static Bitmap picture(int color, int left, int top, int width, int height) {
        // The frame is 640 by 360 pixels with a green background, and the patch's row stride is
        // its width.
        Bitmap b = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(0x2E, 0x7D, 0x32));
        int[] patch = new int[width * height];
        Arrays.fill(patch, color);
        b.setPixels(patch, 0, width, left, top, width, height);
        return b;
    }

    /** Camera pictures (a square of that colour on green), given on the video thread. */
    private static void video(int color) throws Exception {
        // The 80 by 80 square is centred at x = 100, left of the frame's centre at 320.
        Bitmap b = picture(color, 60, 110, 80, 80);
        for (int i = 0; i < 3; i++) {
            // Each frame is given on a new thread and joined, 100 ms apart.
            Thread camera = new Thread(() -> BaseFilterActivity.getCurrent().onVideoFrame(b));
            camera.start();
            camera.join();
            Thread.sleep(100);
        }
    }

    /** A position frame (01): longitude and latitude in 1e-7 degrees, little-endian, then satellites. */
    private static String planeEastOfThePhone(double metres) {
        // Degrees per metre east shrink by cos(latitude). For 20 m: 20 / 111320 / 0.9236 ≈
        // 0.000195, giving a longitude of about 114.0580945.
        double lng = 114.0579 + metres / 111320 / Math.cos(Math.toRadians(22.5431));
        // reverseBytes makes each value little-endian in %08x. 225431000 is 22.5431 × 1e7.
        return String.format("%08x%08x03005a05fb", Integer.reverseBytes((int) Math.round(lng * 1e7)),
                Integer.reverseBytes(225431000));
    }

    /** Whether the window, drawn, shows the icon: the colour a quarter down its middle is on screen. */
    private static boolean shows(Activity screen, int icon) {
        Bitmap image = BitmapFactory.decodeResource(screen.getResources(), icon);
        // The reference colour is taken a quarter of the way down the icon's middle column, and
        // the whole drawn window is searched for an exact match.
        int colour = image.getPixel(image.getWidth() / 2, image.getHeight() / 4);
        Bitmap shot = Phone.shot(screen);
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        return Arrays.stream(pixels).anyMatch(p -> p == colour);
    }

    /** The drone's frame of this type: header, length, type, payload, XOR of bytes 2 to n-2. */
    private void drone(String type, String payload) {
        // For type "00" with payload "542841" on SP 500, the bytes are 5a 60 00 00 54 28 41 00.
        // b[2] becomes 8 - 4 = 4, the type and payload. handOver then XORs bytes 2 to 6 into the
        // final byte.
        byte[] b = ObjectUtils.hexStringToByte(header + "00" + type + payload + "00");
        b[2] = (byte) (b.length - 4);
        FakeDrone.handOver(b);
    }

    private static String gbk(String s) throws Exception {
        // Prompts travel as GBK bytes, sent here as hex.
        return ObjectUtils.bytesToHexString(s.getBytes("GBK"));
    }

    private String udp(String prefix) throws Exception {
        // Skipping two matching frames passes over those already built before the action under
        // test.
        return udp(prefix, 2);
    }

    /** The datagram with this prefix after skip others from now on (those may be on their way). */
    private String udp(String prefix, int skip) throws Exception {
        String frame = drone.datagram(prefix, skip);
        // The frame's hex is the assertion message, so a failed check shows the frame.
        assertTrue(frame, DataUtils.check(ObjectUtils.hexStringToByte(frame)));
        return frame;
    }

    private boolean nothingSent(String prefix) throws Exception {
        // 100 ms lets datagrams already on their way arrive before the clear, then a 300 ms window
        // is watched.
        Thread.sleep(100);
        drone.datagrams().clear();
        Thread.sleep(300);
        return drone.datagrams().stream().noneMatch(f -> f.startsWith(prefix));
    }

    /** The flag value at byte i of the stick frame: there now and 50 ms before ms, gone at ms. */
    private void assertFlagFor(int i, int value, long ms) throws Exception {
        // For example, assertFlagFor(4, 1, 1000): byte 4 is 1 now and still 1 after 950 ms of
        // looper time, then 0 after 50 ms more.
        String prefix = header.equals("5a5f") ? "5a5508" : "5a5610";
        assertEquals(value, byteAt(udp(prefix), i));
        idle(ms - 50);
        assertEquals(value, byteAt(udp(prefix), i));
        idle(50);
        assertEquals(0, byteAt(udp(prefix), i));
    }
}
