package melratro.vison.com.gps.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;

import edu.cmu.pocketsphinx.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import melratro.vison.com.gps.FakeDrone;
import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.SharePreferenceHelp;

import melratro.vison.com.gps.Phone;
import static melratro.vison.com.gps.Phone.idle;
import static melratro.vison.com.gps.Phone.level;
import static melratro.vison.com.gps.Phone.text;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static melratro.vison.com.gps.FakeDrone.pollFor;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SP 650 flight screen as the start screen opens it. The test is the drone: it reads what the
 * screen sends to the UDP port of the resources (127.0.0.1). A control frame is ff 08, sticks
 * (bytes 2-5), trims (6-8), flags (9) and a checksum that makes bytes 1-10 sum to ff.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlFlightTest {

    /** Sticks and trims at their centres, no flags. */
    private static final String CENTRED = "ff087e3f403f901010000b";

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharePreferenceHelp settings = SharePreferenceHelp.getInstance(app);
    private FakeDrone drone;
    /** What this app sent, as hex. */
    private List<String> received;
    private ActivityController<ControlActivity> controller;
    private ControlActivity activity;

    @Before
    public void droneListens() throws Exception {
        Phone.reset();
        MyApplication.droneType = DroneTypeEnum.SP_650;
        app.reverseChanged = false;
        // As on a phone, running animations do not push the clock ahead.
        ShadowChoreographer.setPaused(true);
        drone = new FakeDrone();
        drone.link(FakeDrone::pollFor);
        received = drone.datagrams();
    }

    @After
    public void close() throws IOException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        drone.close();
    }

    /** Opens the screen with the intent the start screen builds, and lays it out. */
    private void open() {
        controller = Robolectric.buildActivity(ControlActivity.class, new Intent(app, ControlActivity.class)).setup();
        activity = controller.get();
        idle(100);
    }

    /** The drone's TCP port takes the app's connection, which the screen checks for. */
    private void droneConnects() throws Exception {
        drone.listenTcp();
        drone.link(FakeDrone::pollFor);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private int background(int id) {
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /**
     * A click, then one frame (20 ms): messages wait for the redraw, and the binder's debounce
     * takes the next click only after it.
     */
    private void tap(int id) {
        view(id).performClick();
        idle(20);
    }

    /** A finger at a point given as fractions of the view's width and height. */
    private void touch(int id, int action, float x, float y) {
        View v = view(id);
        MotionEvent e = MotionEvent.obtain(0, 0, action, x * v.getWidth(), y * v.getHeight(), 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Waits up to 5 s for a control frame built after this call (the first one to arrive may be
     * older) that holds these hex bytes from byte index on.
     */
    private void sends(int index, String hex) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        String last = null;
        for (int i = received.size(), seen = 0; System.currentTimeMillis() < deadline; Thread.sleep(5)) {
            for (; i < received.size(); i++) {
                if (received.get(i).startsWith("ff08") && ++seen > 1) {
                    last = received.get(i);
                    if (last.startsWith(hex, 2 * index)) {
                        return;
                    }
                }
            }
        }
        fail("no " + hex + " at byte " + index + " in " + last);
    }

    @Test
    public void onOffSendsAFrameEvery20msThatTheSticksChangeAndOffKeepsTheTrims() throws Exception {
        settings.setIntValue("rotate", 20);
        open();
        tap(R.id.on_off);
        assertEquals(View.VISIBLE, view(R.id.layout_middle).getVisibility());
        // The saved rotate trim (20) rides in byte 6 with bit 7.
        sends(0, "ff087e3f403f9410100007");
        // At most one every 20 ms (a few may have waited to be sent).
        int from = received.size();
        long start = System.currentTimeMillis();
        pollFor(() -> received.size() >= from + 26);
        assertTrue(System.currentTimeMillis() - start >= 20 * 20);

        // Right stick full forward (byte 4 is max - Y), left stick full left (byte 3).
        touch(R.id.rocker_right, ACTION_DOWN, 0.5f, 0);
        touch(R.id.rocker_left, ACTION_DOWN, 0, 0.5f);
        sends(0, "ff087e00003f9410100086");
        touch(R.id.rocker_right, ACTION_UP, 0.5f, 0);
        touch(R.id.rocker_left, ACTION_UP, 0, 0.5f);
        sends(0, "ff087e3f403f9410100007");

        // A touch on the trim's right half moves it a step; off stops the frames and keeps it.
        touch(R.id.power_trim_htv, ACTION_DOWN, 0.9f, 0.5f);
        sends(0, "ff087e3f403f9510100006");
        tap(R.id.on_off);
        assertEquals(View.GONE, view(R.id.layout_middle).getVisibility());
        Thread.sleep(100);
        int sent = received.size();
        Thread.sleep(200);
        assertEquals(sent, received.size());
        assertEquals(21, settings.getIntValue("rotate", 0));
    }

    @Test
    public void flightButtonsSetTheirFlagsAndSendTheirCommands() throws Exception {
        open();
        tap(R.id.on_off);
        tap(R.id.btn_up_down);
        sends(9, "40");
        assertFalse(view(R.id.btn_up_down).isEnabled());
        assertEquals(R.drawable.icon_down, background(R.id.btn_up_down));
        idle(2000);
        tap(R.id.btn_up_down);
        sends(9, "80");
        assertEquals(R.drawable.icon_up, background(R.id.btn_up_down));
        idle(2000);
        tap(R.id.btn_stop);
        sends(9, "20");
        idle(2000);
        tap(R.id.headless);
        idle(3000);
        sends(9, "10");
        assertEquals(R.drawable.icon_headless_press, background(R.id.headless));
        tap(R.id.headless);
        tap(R.id.speed);
        tap(R.id.speed);
        sends(9, "02");
        assertEquals(R.drawable.icon_speed_three, background(R.id.speed));
        tap(R.id.speed);
        sends(9, "00");

        // Calibration is bit 6 of byte 6, with its button disabled meanwhile.
        tap(R.id.level_calibration);
        sends(6, "d0");
        assertFalse(view(R.id.level_calibration).isEnabled());
        idle(2000);
        sends(6, "90");

        // Roll is armed, sent while the stick leaves the centre band, then disarmed.
        tap(R.id.roll);
        sends(9, "04");
        assertEquals(R.drawable.icon_roll_press, background(R.id.roll));
        touch(R.id.rocker_right, ACTION_DOWN, 1, 0.5f);
        int sent = received.size();
        pollFor(() -> received.size() > sent + 5);
        idle(20);
        touch(R.id.rocker_right, ACTION_UP, 1, 0.5f);
        sends(9, "00");
        assertEquals(R.drawable.icon_roll, background(R.id.roll));

        // Return, then (a tap within 3 s) its cancel: each command eight times.
        tap(R.id.btn_return);
        pollFor(() -> Collections.frequency(received, "fffd110110") == 8);
        tap(R.id.btn_return);
        pollFor(() -> Collections.frequency(received, "fffd110213") == 8);

        tap(R.id.menu);
        assertEquals(View.VISIBLE, view(R.id.layout_menu).getVisibility());
        assertEquals(R.drawable.icon_menu_press, background(R.id.menu));
    }

    @Test
    public void gravityTurnsOnWithASensorOrSaysThereIsNone() throws Exception {
        open();
        tap(R.id.on_off);
        tap(R.id.gravity);
        assertEquals(app.getString(R.string.not_gravity), ShadowToast.getTextOfLatestToast());

        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        tap(R.id.gravity);
        assertEquals(R.drawable.icon_gravity_press, background(R.id.gravity));
        tap(R.id.gravity);
        assertEquals(R.drawable.icon_gravity, background(R.id.gravity));
    }

    /** Draws a line straight to the right across the track view and lets it fly two steps. */
    private void drawRight() {
        touch(R.id.trackView, ACTION_DOWN, 0, 0.5f);
        for (float x = 0.05f; x < 1; x += 0.05f) {
            touch(R.id.trackView, MotionEvent.ACTION_MOVE, x, 0.5f);
        }
        touch(R.id.trackView, ACTION_UP, 1, 0.5f);
        idle(40);
    }

    @Test
    public void trackModeFliesADrawnLineAtItsLevel() throws Exception {
        open();
        tap(R.id.on_off);
        tap(R.id.fly_line);
        assertEquals(View.GONE, view(R.id.rocker_right).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btn_track_level).getVisibility());
        // The line's stick values go out in bytes 2 to 5; at level 1, X is 63 + 13.
        drawRight();
        sends(5, "4c");
        // Five taps run through levels 2 to 5 and back to 1.
        for (int i = 0; i < 5; i++) {
            tap(R.id.btn_track_level);
        }
        assertEquals(R.drawable.icon_track_one, background(R.id.btn_track_level));
        idle(5000);
        sends(0, CENTRED);
    }

    private static void say(String words) {
        SpeechRecognizer.hear(words);
        idle(20);
    }

    @Test
    public void voiceCommandsMoveTheStickForASecondAndSetFlags() throws Exception {
        open();
        tap(R.id.on_off);
        tap(R.id.btn_audio);
        Intent request = shadowOf(app).getNextStartedActivity();
        String[] audio = {Manifest.permission.RECORD_AUDIO};
        assertEquals(Arrays.asList(audio),
                Arrays.asList(request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        shadowOf(app).grantPermissions(audio);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, audio)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        idle(20);
        assertEquals(app.getString(R.string.hint_text), text(activity, R.id.hint_text));

        // The wake word is also the take-off command.
        say("TAKEOFF");
        sends(9, "40");
        assertEquals(app.getString(R.string.text_fly), text(activity, R.id.hint_text));
        say("FORWARD");
        sends(4, "003f");
        assertEquals(app.getString(R.string.text_foeward), text(activity, R.id.hint_text));
        idle(960);
        sends(4, "003f");
        idle(20);
        sends(0, CENTRED);
        say("RAYT");
        sends(4, "407f");
        idle(1000);
        say("LAND");
        sends(9, "80");
        assertEquals(app.getString(R.string.text_down), text(activity, R.id.hint_text));
        idle(1000);

        tap(R.id.btn_audio);
        assertEquals(View.GONE, view(R.id.hint_text).getVisibility());
        say("STOP");
        sends(0, CENTRED);
    }

    /** A picture with a skin-coloured patch: the detector reads a taller-than-wide one as an open hand. */
    private static Bitmap hand(int width, int height) {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(32, 48, 64));
        Paint skin = new Paint();
        skin.setColor(Color.rgb(220, 160, 120));
        c.drawRect(160 - width / 2, 120 - height / 2, 160 + width / 2, 120 + height / 2, skin);
        return b;
    }

    /** Streams the picture, as the video decoder does, until the condition holds. */
    private void stream(Bitmap picture, Callable<Boolean> until) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!until.call()) {
            assertTrue(System.currentTimeMillis() < deadline);
            activity.onVideoFrame(picture);
            Thread.sleep(20);
            idle(20);
        }
    }

    private int photos() {
        app.initMainSaveFilePath();
        int n = 0;
        for (String name : new File(MyApplication.SAVE_PATH).list()) {
            n += name.startsWith("IMG_") ? 1 : 0;
        }
        return n;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOpenHandCountsDownToAPhotoAndTheOtherHandTogglesRecording() throws Exception {
        droneConnects();
        open();
        tap(R.id.btn_gesture);
        stream(hand(60, 160), () -> text(activity, R.id.hand_count_down_tv).equals("3"));
        idle(1000);
        assertEquals("2", text(activity, R.id.hand_count_down_tv));
        idle(1000);
        assertEquals("1", text(activity, R.id.hand_count_down_tv));
        assertEquals(0, photos());
        idle(1000);
        pollFor(() -> photos() == 1);
        // Detection resumes 1.2 s after the photo.
        idle(1200);
        stream(hand(200, 80), () -> (Boolean) view(R.id.video).getTag());
        assertEquals(View.VISIBLE, view(R.id.video_time_button).getVisibility());

        // Off: the other hand no longer stops the recording.
        tap(R.id.btn_gesture);
        idle(3000);
        for (int i = 0; i < 20; i++) {
            activity.onVideoFrame(hand(200, 80));
            Thread.sleep(20);
            idle(20);
        }
        assertTrue((Boolean) view(R.id.video).getTag());
    }

    /** A Vison telemetry frame whose first field is the battery voltage in mV. */
    private static byte[] battery(int millivolts) {
        byte[] b = new byte[28];
        b[0] = (byte) 0xff;
        b[1] = (byte) 0xfe;
        b[2] = 0x18;
        b[4] = (byte) (millivolts >> 8);
        b[5] = (byte) millivolts;
        return b;
    }

    @Test
    public void batteryFollowsTheDroneVoltageAndWifiTheSignal() throws Exception {
        droneConnects();
        open();
        int[][] voltsToLevel = {{3700, 0}, {3900, 1}, {4200, 2}, {4400, 3}};
        for (int[] v : voltsToLevel) {
            app.onTcpReceiveData(battery(v[0]));
            assertEquals(v[1], level(activity, R.id.level_control));
        }
        int[][] rssiToLevel = {{-50, 3}, {-80, 1}};
        for (int[] w : rssiToLevel) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(w[0]);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            // Robolectric's calculateSignalLevel reads this fraction instead of the RSSI: give
            // it the phone's (rssi + 100) / 45.
            ShadowWifiManager.setSignalLevelInPercent(Math.min(1, (w[0] + 100) / 45f));
            app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
            idle(20);
            assertEquals(w[1], level(activity, R.id.level_wifi));
        }
    }

    @Test
    public void pulsesLastTwoSecondsAndStopRestartsItsWindow() throws Exception {
        open();
        tap(R.id.on_off);
        tap(R.id.btn_up_down);
        idle(1970);
        sends(9, "40");
        idle(20);
        sends(9, "00");
        assertTrue(view(R.id.btn_up_down).isEnabled());
        tap(R.id.btn_stop);
        idle(1480);
        tap(R.id.btn_stop);
        idle(1960);
        sends(9, "20");
        idle(40);
        sends(9, "00");
    }

    @Test
    public void trimsStartSavedOrCentredAsTheSettingsSay() throws Exception {
        // Bytes 6-8: rotate | 0x80, 32 - upDown, leftRight.
        String[][] cases = {{"save", "true", "94160c"}, {"reset", "true", "901010"}, {"save", "false", "901010"}};
        for (String[] c : cases) {
            settings.setIntValue("rotate", 20);
            settings.setIntValue("leftRight", 12);
            settings.setIntValue("upDown", 10);
            settings.setBooleanValue("reset", false);
            settings.setBooleanValue(c[0], Boolean.parseBoolean(c[1]));
            open();
            tap(R.id.on_off);
            sends(6, c[2]);
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    @Test
    public void rightHandSwapsTheSticksAndReverseSendsTheFlipOnce() throws Exception {
        settings.setBooleanValue("hand", true);
        settings.setBooleanValue("reverse", true);
        app.reverseChanged = true;
        open();
        tap(R.id.on_off);
        // Right stick forward, doubled, in byte 2; left stick down as max - 0 in byte 4; the left
        // trim a step up as 32 - 15 in byte 7.
        touch(R.id.rocker_right, ACTION_DOWN, 0.5f, 0);
        touch(R.id.rocker_left, ACTION_DOWN, 0.5f, 1);
        touch(R.id.up_down_trim, ACTION_DOWN, 0.5f, 0.1f);
        sends(0, "ff08fe3f7f3f901110004b");
        assertEquals("02", received.get(0));
        controller.pause().stop().destroy();
        open();
        assertEquals(1, Collections.frequency(received, "02"));
    }
}
