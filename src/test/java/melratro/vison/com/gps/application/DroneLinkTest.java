/*
 * Tests how the application takes frames from a drone, either from a FakeDrone linked over the
 * network or as bytes pushed straight into onTcpReceiveData. It checks the results: the model and
 * protocol in MyApplication's static fields, the start screen's model text, the fields handed to
 * an AnalysisListener, the poll commands sent back to the drone, and the log. Phone.reset runs
 * before each test and any linked drone is closed after it. Tests with a background link wait on
 * waitForRunningClock conditions; the others move the main looper by hand with idleFor.
 */
package melratro.vison.com.gps.application;

import android.os.Looper;
import android.widget.TextView;

import com.fh.lib.PlayInfo;
import com.vison.baselibrary.listeners.AnalysisListener;
import com.vison.baselibrary.utils.ObjectUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import melratro.vison.com.gps.FakeDrone;
import melratro.vison.com.gps.Phone;
import melratro.vison.com.gps.R;
import melratro.vison.com.gps.activity.WelcomeActivity;
import melratro.vison.com.gps.mode.ProtocolEnum;
import melratro.vison.com.gps.utils.DroneTypeEnum;

import static melratro.vison.com.gps.FakeDrone.waitForRunningClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application's link to the drone. The test acts as the drone on the ports the resources give
 * (127.0.0.1); frames are XOR-checked as DataUtils.check wants (bytes 2 to n-2 give the last).
 */
@RunWith(RobolectricTestRunner.class)
public class DroneLinkTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Each entry pairs the type the application reported with the field bytes, kept in arrival
     * order so a test can compare the whole sequence.
     */
    private final List<Object[]> received = new ArrayList<>();
    /**
     * Records each callback as given; installed only by the tests that check fields.
     */
    private final AnalysisListener listener = new AnalysisListener() {
        @Override
        public void data(int type, byte[] data) {
            received.add(new Object[]{type, data});
        }
    };
    /**
     * Stays null in tests that push bytes directly, which is why close checks it.
     */
    private FakeDrone drone;

    @Before
    public void reset() {
        Phone.reset();
    }

    @After
    public void close() throws IOException {
        if (drone != null) {
            drone.close();
        }
    }

    /** The next datagram from this app, as hex, or null within 100 ms; runs the main looper. */
    private String nextCommand() throws InterruptedException {
        // Advances the main looper by 50 ms so that sends scheduled on it fall due, then waits up
        // to 100 ms for a datagram.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return drone.takeDatagram(100);
    }

    private static String planeType(WelcomeActivity welcome) {
        return ((TextView) welcome.findViewById(R.id.tv_plane_type)).getText().toString();
    }

    @Test
    public void aFrameFromTheDronePicksTheModelOnTheStartScreen() throws Exception {
        // The start screen must exist before the frame arrives, since it shows the model it picks.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        drone = FakeDrone.linked(FakeDrone::waitForRunningClock);
        // Check worked through: 04 ^ 00 ^ 81 ^ 02 ^ 03 = 84, the last byte, so this frame passes.
        drone.send("5a60040081020384");
        // The frame is handled away from the test thread, so the test waits for the type instead
        // of reading it at once.
        waitForRunningClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.droneType != null;
            }
        });
        assertEquals(DroneTypeEnum.SP_500, MyApplication.droneType);
        assertEquals(ProtocolEnum.LI_HUANG, MyApplication.protocol);
        assertEquals("SP 500", planeType(welcome));
    }

    @Test
    public void visonDataStartsTypePollingEvery500msUntilTheTypeIsKnown() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        drone = FakeDrone.linked(FakeDrone::waitForRunningClock);
        drone.send("fffe03060005");
        List<String> polls = new ArrayList<>();
        long first = 0;
        long deadline = System.currentTimeMillis() + 5000;
        // Collects the first three polls, or stops after five real seconds; first keeps the time
        // the first poll came.
        while (polls.size() < 3 && System.currentTimeMillis() < deadline) {
            String cmd = nextCommand();
            if (cmd != null) {
                first = polls.isEmpty() ? System.currentTimeMillis() : first;
                polls.add(cmd);
            }
        }
        assertEquals(Arrays.asList("fffd0404ffff00", "fffd0408ffff0c", "fffd0404ffff00"), polls);
        // From the first poll to the third at least 700 ms must pass, so polls sent back to back
        // would fail.
        assertTrue(System.currentTimeMillis() - first >= 700);
        // The start screen has picked SP 650 from the protocol; the next frame stops the polling.
        waitForRunningClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.droneType == DroneTypeEnum.SP_650;
            }
        });
        // A second fffe frame, now with the type known; VISON_GPS becoming true shows it was
        // handled.
        drone.send("fffe0306080d");
        waitForRunningClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.VISON_GPS;
            }
        });
        // At most the one poll already under way; polling on would send three in 1.5 s.
        int after = 0;
        deadline = System.currentTimeMillis() + 1500;
        // Counts every datagram arriving in 1.5 s while the looper keeps moving.
        while (System.currentTimeMillis() < deadline) {
            after += nextCommand() != null ? 1 : 0;
        }
        assertTrue(after <= 1);
    }


    @Test
    public void telemetryReachesTheListeningScreenSplitIntoFields() throws Exception {
        drone = FakeDrone.linked(FakeDrone::waitForRunningClock);
        app.setAnalysisListener(listener);
        // Check: 0a ^ 02 ^ 7b ^ 00 ^ 37 ^ 00 ^ 14 ^ 00 ^ 05 ^ 00 ^ 00 = 55, the last byte; the
        // expected field below is the nine bytes between 02 and the check byte.
        drone.send("5a600a027b003700140005000055");
        waitForRunningClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        assertEquals(4037, received.get(0)[0]);
        assertEquals("7b0037001400050000", ObjectUtils.bytesToHexString((byte[]) received.get(0)[1]));
    }

    @Test
    public void framesInOneReadAreSplitOnTheirMarkerAndEachIsChecked() {
        app.setAnalysisListener(listener);
        // A 5a5f frame of type 0b: DataUtils.sjrc matches the type as lower-case hex.
        app.onTcpReceiveData(ObjectUtils.hexStringToByte("5a5f030b01020b"));
        // Noise, a good frame, one with a bad checksum, another good one.
        app.onTcpReceiveData(ObjectUtils.hexStringToByte(
                "0102" + "5a60040081020384" + "5a60040081020385" + "5a600a027b003700140005000055"));
        List<String> fields = new ArrayList<>();
        for (Object[] r : received) {
            fields.add(r[0] + ":" + ObjectUtils.bytesToHexString((byte[]) r[1]));
        }
        // The noise 0102 is reported as 4030, the first good 5a60 frame gives three fields, the
        // frame ending 85 where the XOR gives 84 gives none, and the last frame gives 4037.
        assertEquals(Arrays.asList("4030:0102", "215:81", "216:02", "4032:03", "4037:7b0037001400050000"), fields);
        assertEquals(ProtocolEnum.LI_HUANG, MyApplication.protocol);
    }

    @Test
    public void aFrameFailingTheCheckPicksNothingAndAShortOneIsLogged() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        app.onTcpReceiveData(ObjectUtils.hexStringToByte("5a60040081020385"));
        // Its length byte 0a promises more bytes than the four it carries.
        app.onTcpReceiveData(ObjectUtils.hexStringToByte("5a600a02"));
        // A full second of looper time lets any delayed detection or screen update run, so the
        // nulls below are not merely early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(MyApplication.protocol);
        assertNull(MyApplication.droneType);
        assertEquals("", planeType(welcome));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtils")) {
            // Matched as the application writes it, hex of the short frame included.
            logged |= item.msg.startsWith("数据不正常 不解析 5a600a02");
        }
        assertTrue(logged);
    }

    @Test
    public void eachProtocolPicksItsModel() {
        // 5a5f first: once a 5a60 frame came, the application ignores 5a5f.
        assertEquals(DroneTypeEnum.SP_510, detect("5a5f030b01020b"));
        assertEquals(DroneTypeEnum.SP_650, detect("fffe03060005"));
        assertEquals(DroneTypeEnum.SP_550, detect("fffe0306080d"));
        // With deviceId at 7, the 5a60 frame that gives SP_500 in the first test gives
        // SP_500_PLUS.
        PlayInfo.deviceId = 7;
        assertEquals(DroneTypeEnum.SP_500_PLUS, detect("5a60040081020384"));
    }

    /** The model a fresh start screen picks from the frame. */
    private DroneTypeEnum detect(String frame) {
        // Cleared so each call sees only the model picked from its own frame.
        MyApplication.droneType = null;
        MyApplication.protocol = null;
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        app.onTcpReceiveData(ObjectUtils.hexStringToByte(frame));
        // 600 ms of looper time is enough for the first 500 ms poll interval to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        DroneTypeEnum type = MyApplication.droneType;
        // The drone sends on; with the type known this ends the Vison type polling.
        app.onTcpReceiveData(ObjectUtils.hexStringToByte(frame));
        // Torn down so the next call starts from a fresh start screen.
        welcome.pause().stop().destroy();
        return type;
    }
}
