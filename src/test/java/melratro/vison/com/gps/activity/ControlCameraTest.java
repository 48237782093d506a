/*
 * Robolectric tests with native graphics that drive the SP 650 control screen. Each test opens the
 * screen with `open`, which first empties the save folder. Tests hand in a red-and-blue camera
 * frame from a separate thread and tap controls. They then check screen shots, files in the save
 * folder and what the fake drone receives. Only the tests that need a link create a `FakeDrone`,
 * and `close` tears down the activity and the drone only if they exist. Waits use
 * `waitForRunningClock`, or `runFor`, which steps the main looper along with real time.
 */
package melratro.vison.com.gps.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravetra.activity.MediaActivity;
import com.vison.baselibrary.base.BaseFilterActivity;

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

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import melratro.vison.com.gps.FakeDrone;
import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;

import melratro.vison.com.gps.Phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static melratro.vison.com.gps.FakeDrone.pollFor;
import static melratro.vison.com.gps.Phone.shot;
import static melratro.vison.com.gps.FakeDrone.waitForRunningClock;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SP 650 screen's camera jobs (ControlActivity over BaseFilterActivity and FunctionHelper).
 * Frames are handed in as the video receiver does (onVideoFrame); the drone is played on the
 * resources' ports (127.0.0.1). The streamed picture is red on the left half, blue on the right.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlCameraTest {

    /**
     * Its shadow reports activities the screen starts, such as the album and the return to this
     * screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeDrone drone;
    private ActivityController<ControlActivity> controller;
    private ControlActivity screen;
    /**
     * Set in `open`, so `files` and `fileCount` work only after `open` has run.
     */
    private File folder;

    @Before
    public void reset() {
        // Runs before every test so each one starts from Phone's reset state.
        Phone.reset();
    }

    @After
    public void close() throws IOException {
        // Null when a test has already destroyed the screen itself. This keeps a destroyed
        // activity from going through pause, stop and destroy twice.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Null in tests that never link a drone.
        if (drone != null) {
            drone.close();
        }
    }

    /** Start screen, SP 650, start with permissions granted: the screen the app opens. */
    private void open() {
        Intent intent = Phone.start("SP 650");
        folder = new File(MyApplication.SAVE_PATH);
        // Deletes the files left by earlier tests, so file counts in each test start at zero.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        // `setup` takes the activity through create, start and resume, so its views can be tapped
        // at once.
        controller = Robolectric.buildActivity(ControlActivity.class, intent).setup();
        screen = controller.get();
    }

    private void tap(int id) {
        Phone.tap(screen.findViewById(id));
    }

    private static Bitmap picture() {
        // 64 by 36 pixels: x 0 to 31 stays red and `drawRect` paints x 32 to 63 blue.
        // `assertPicture(b, 0.25f, 0.75f)` therefore samples x 16 (red) and x 48 (blue).
        Bitmap b = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(b).drawRect(32, 0, 64, 36, blue);
        return b;
    }

    /** A frame from the camera, as the video receiver hands it over (off the main thread). */
    private static void frame() throws Exception {
        // `join` makes sure the frame has been handed over before the main looper is idled, so UI
        // work posted for the frame runs.
        Thread t = new Thread(() -> BaseFilterActivity.getCurrent().onVideoFrame(picture()));
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by up to 39. Scaled, blended or JPEG-decoded pixels near pure
        // red, blue or white still pass.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** Red left, blue right, as the picture; x and y are fractions of the bitmap. */
    private static void assertPicture(Bitmap b, float left, float right) {
        // Samples 40% of the way down; for the 36-pixel picture that is row 14.
        int y = (int) (b.getHeight() * 0.4f);
        assertTrue(near(Color.RED, b.getPixel((int) (b.getWidth() * left), y)));
        assertTrue(near(Color.BLUE, b.getPixel((int) (b.getWidth() * right), y)));
    }

    private static void runFor(long ms) throws Exception {
        // Uses wall-clock time while stepping the looper 20 ms at a time. Threads working in real
        // time and tasks posted to the main looper both move forward.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The save folder's files ending so. */
    private List<File> files(String suffix) {
        List<File> out = new ArrayList<>();
        for (File f : folder.listFiles()) {
            if (f.getName().endsWith(suffix)) {
                out.add(f);
            }
        }
        return out;
    }

    private Callable<Boolean> fileCount(String suffix, int n) {
        return () -> files(suffix).size() == n;
    }

    /** The timer shows while recording. */
    private Callable<Boolean> recording(boolean on) {
        // With `on` false, any visibility other than VISIBLE counts, so GONE and INVISIBLE both
        // mean not recording.
        return () -> (screen.findViewById(R.id.video_time_button).getVisibility() == View.VISIBLE) == on;
    }


    @Test
    public void theLivePictureShowsBehindTheControlsAndTheStartImageFades() throws Exception {
        open();
        frame();
        // 1100 ms of looper time lets the start image fade; its tag then reads false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(false, screen.findViewById(R.id.imageBg).getTag());
        assertPicture(shot(screen), 0.25f, 0.75f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.camera).getVisibility());
    }

    @Test
    public void photoFlashesAndSavesTheStreamedPictureOnceForTwoQuickTaps() throws Exception {
        open();
        frame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Animation frames wait for the clock, so the flash (a 300 ms fade) can be seen.
        ShadowChoreographer.setPaused(true);
        tap(R.id.camera);
        // A second tap straight after the first must not save a second photo.
        tap(R.id.camera);
        // Pixel 300,250 lies on the screen, where the flash is drawn over the picture.
        assertTrue(near(Color.WHITE, shot(screen).getPixel(300, 250)));
        waitForRunningClock(fileCount(".jpg", 1));
        // Gives a duplicate save time to appear before the count of one is checked.
        runFor(300);
        assertEquals(1, files(".jpg").size());
        assertPicture(BitmapFactory.decodeFile(files(".jpg").get(0).getPath()), 0.25f, 0.75f);
        // A tap more than 500 ms later takes the next one.
        Thread.sleep(510);
        tap(R.id.camera);
        waitForRunningClock(fileCount(".jpg", 2));
    }

    @Test
    public void videoRecordsTheStreamedPictureUntilTappedAgainOrTheScreenIsLeft() throws Exception {
        open();
        // The link exists before the frame and the tap, so recording can start.
        drone = FakeDrone.linked(FakeDrone::waitForRunningClock);
        frame();
        tap(R.id.video);
        waitForRunningClock(recording(true));
        assertFalse(screen.findViewById(R.id.camera).isEnabled());
        runFor(300);
        // 300 ms of real time plus 1000 ms of looper time moves the timer to 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:01", ((TextView) screen.findViewById(R.id.video_time_button)).getText().toString());
        tap(R.id.video);
        waitForRunningClock(recording(false));
        assertTrue(screen.findViewById(R.id.camera).isEnabled());
        assertEquals(1, files(".avi").size());
        // Leaving the screen ends a recording and completes its file.
        tap(R.id.video);
        waitForRunningClock(recording(true));
        // Destroying the screen mid-recording must stop it and finish the second .avi file.
        // Setting `controller` to null keeps `close` from destroying it again.
        controller.pause().stop().destroy();
        controller = null;
        waitForRunningClock(recording(false));
        assertEquals(2, files(".avi").size());
    }

    @Test
    public void theDronesPhotoAndVideoStatusFrameTakesAPhotoAndStartsAndStopsRecording() throws Exception {
        open();
        drone = FakeDrone.linked(FakeDrone::waitForRunningClock);
        frame();
        // Vison frame: fffe, length, type 01 (photo/video), status, XOR of length to status.
        drone.send("fffe03010103");
        waitForRunningClock(fileCount(".jpg", 1));
        drone.send("fffe03010200");
        waitForRunningClock(recording(true));
        runFor(300);
        drone.send("fffe03010301");
        waitForRunningClock(recording(false));
        assertEquals(1, files(".avi").size());
    }

    @Test
    public void vrShowsThePictureSideBySideWithoutControlsAndTheFirstStartSendsTheFlip() throws Exception {
        // The drone is linked before `open`, so datagrams the screen sends while starting are
        // captured.
        drone = new FakeDrone();
        drone.link(FakeDrone::pollFor);
        // Settings set reverseChanged when the picture's reverse setting changes.
        MyApplication.getInstance().reverseChanged = true;
        open();
        List<String> sent = drone.datagrams();
        // A two-character hex string is a one-byte datagram; the flip is expected as the single
        // byte 02.
        pollFor(() -> sent.stream().anyMatch(d -> d.length() == 2));
        assertEquals("02", sent.stream().filter(d -> d.length() == 2).findFirst().get());
        // The first start sends the flip once and clears the flag.
        assertFalse(MyApplication.getInstance().reverseChanged);
        frame();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(R.id.menu);
        tap(R.id.vr_mode);
        assertFalse(screen.findViewById(R.id.top_bar).isShown());
        Bitmap vr = shot(screen);
        // Each half of the screen holds a copy of the picture. The left copy has red at 0.125 and
        // blue at 0.375, and the right copy repeats this at 0.625 and 0.875.
        assertPicture(vr, 0.125f, 0.375f);
        assertPicture(vr, 0.625f, 0.875f);
        // A touch on the screen shows the controls again; vr_mode then ends VR.
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 400, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 600, 400, 0));
        assertTrue(screen.findViewById(R.id.top_bar).isShown());
        tap(R.id.vr_mode);
        // Three seconds of looper time with VR off; the controls must still be shown afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.findViewById(R.id.top_bar).isShown());
        assertPicture(shot(screen), 0.25f, 0.75f);
    }

    @Test
    public void albumOpensOnTheSaveFolderAndReturnsHereAndBackClosesTheScreen() throws Exception {
        open();
        frame();
        tap(R.id.camera);
        waitForRunningClock(fileCount(".jpg", 1));
        tap(R.id.album);
        // Opening the album finishes this screen.
        assertTrue(screen.isFinishing());
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), album.getComponent().getClassName());
        // The album is pointed at the same folder the photo was saved in.
        assertEquals(folder.getPath(), album.getStringExtra("MEDIA_PATH"));
        // The old screen is destroyed before the media screen is built, as on a phone.
        controller.pause().stop().destroy();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class, album).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        String name = files(".jpg").get(0).getName();
        // Polls until a view in the media screen shows the saved photo's file name.
        waitForRunningClock(() -> {
            media.getWindow().getDecorView().findViewsWithText(shown, name, View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        media.onBackPressed();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), back.getComponent().getClassName());
        // `controller` now holds the new screen, and `close` will destroy it.
        controller = Robolectric.buildActivity(ControlActivity.class, back).setup();
        screen = controller.get();
        tap(R.id.back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutVideoOrDroneNothingIsTakenOrRecorded() throws Exception {
        open();
        // Tapped before any frame arrives, so there is no picture to save.
        tap(R.id.camera);
        frame();
        // Not connected: video does nothing.
        tap(R.id.video);
        runFor(300);
        // Neither the photo tap nor the video tap left any file.
        assertEquals(0, folder.listFiles().length);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.video_time_button).getVisibility());
    }
}
