/*
 * Robolectric tests of the start screen. They cover what it prepares at launch (a log line, the
 * voice grammar files, the music files), the model picker, and the buttons that open settings,
 * contact and the album. They also cover the hidden log list and the start button with permissions
 * granted and denied. The chosen model lives in the static MyApplication.droneType, so start()
 * clears it before each launch. MyApplication.protocol is set for one second of main-looper time
 * to feed drone data to the screen, then reset so it does not reach other tests.
 */
package melratro.vison.com.gps.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravetra.activity.MediaActivity;
import com.vison.baselibrary.activity.LogListActivity;
import com.vison.baselibrary.utils.LogRecordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.AssetsUtils;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.MusicUtils;

import melratro.vison.com.gps.Phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The three runtime permissions the start button asks for; the refusal test answers with one
     * result per name in this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();

    private WelcomeActivity start() {
        // Cleared so each screen starts with no model chosen, whatever an earlier test left in the
        // static.
        MyApplication.droneType = null;
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** A click as a person makes it; the binders' debounce needs the main looper to run between clicks. */
    private static void tap(Activity activity, int id) {
        Phone.tap(activity.findViewById(id));
    }

    private static void choose(WelcomeActivity activity, String model) {
        tap(activity, R.id.rl_plane_type);
        // The model list is a PopupWindow, taken as the latest one the application shadow saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = popup.getContentView();
        // Each entry is found by a tag equal to the model's shown name, e.g. "SP 510".
        list.findViewWithTag(model).performClick();
        // Runs the work the choice posts to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appStartsAndShowsVersion() throws Exception {
        WelcomeActivity activity = start();
        assertTrue(LogRecordUtils.getLogs().toString().contains("APP version:1.8.6"));
        assertTrue(new File(app.getFilesDir(), "voice/en-ptm/menu.gram").isFile());
        File music = MusicUtils.getMusicDir(app);
        // Waits up to 100 × 20 ms = 2 s for at least two music files, since their copying can
        // finish after setup returns.
        for (int i = 0; i < 100 && (music.list() == null || music.list().length < 2); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, music.list().length);
        String version = ((TextView) activity.findViewById(R.id.version_tv)).getText().toString();
        assertTrue(version, version.contains("1.8.6"));
    }

    @Test
    public void choosingAModelSetsTypeBackgroundAndLanguage() {
        WelcomeActivity activity = start();
        choose(activity, "SP 510");
        assertEquals("SP 510", ((TextView) activity.findViewById(R.id.tv_plane_type)).getText().toString());
        assertEquals(DroneTypeEnum.SP_510, MyApplication.droneType);
        assertEquals(R.drawable.bg_welcome_510,
                shadowOf(activity.findViewById(R.id.welcome_bg).getBackground()).getCreatedFromResId());
        // SP 510 on a system that is not Chinese switches to language 1, English.
        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(activity.getString(R.string.selected_dev),
                ((TextView) activity.findViewById(R.id.tv_connect)).getText().toString());
        // A manual choice stops auto-selection from the drone's data.
        MyApplication.protocol = melratro.vison.com.gps.mode.ProtocolEnum.LI_HUANG;
        // One second of main-looper time lets the screen's polling read this protocol; droneType
        // still being SP_510 shows that the manual choice wins.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        MyApplication.protocol = null;
        assertEquals(DroneTypeEnum.SP_510, MyApplication.droneType);
    }

    @Test
    public void buttonsOpenSettingsContactAndAlbum() {
        WelcomeActivity activity = start();
        tap(activity, R.id.btn_more);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(activity, R.id.btn_contact);
        assertEquals(ContactActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(activity, R.id.btn_gallery);
        Intent album = nextStarted();
        assertEquals(MediaActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(MyApplication.SAVE_PATH, album.getStringExtra("MEDIA_PATH"));
        // Guards the check above, which would also pass if both values were null.
        assertNotNull(MyApplication.SAVE_PATH);
        assertEquals(WelcomeActivity.class.getName(), album.getStringExtra("RETURN_ACTIVITY"));
        // Opening the album finishes the start screen; RETURN_ACTIVITY names the screen to go back
        // to.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVoiceFolderIncompleteAfterTheFirstIsCopiedAgain() {
        File voice = new File(app.getFilesDir(), "voice");
        File later = new File(voice, "zh-ptm/command.dic");
        assertTrue(new File(voice, "en-ptm/command.dic").isFile());
        // Removes a file from a folder after en-ptm, so the copy must check every folder and not
        // stop when the first one is complete.
        assertTrue(later.delete());
        AssetsUtils.initVoiceFile(app);
        assertTrue(later.isFile());
    }

    @Test
    public void aClosedStartScreenNoLongerPollsTheDrone() {
        MyApplication.droneType = null;
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        // Data that would auto-select SP 500 on an open start screen.
        MyApplication.protocol = melratro.vison.com.gps.mode.ProtocolEnum.LI_HUANG;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        MyApplication.protocol = null;
        // Still null after the same data that auto-selects a model on an open screen, so destroy
        // stopped the polling.
        assertNull(MyApplication.droneType);
    }

    @Test
    public void nineQuickTapsOnVersionOpenTheLogList() {
        WelcomeActivity activity = start();
        for (int i = 0; i < 8; i++) {
            tap(activity, R.id.version_tv);
        }
        // Eight taps open nothing; only the ninth starts LogListActivity.
        assertNull(nextStarted());
        tap(activity, R.id.version_tv);
        assertEquals(LogListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startOpensTheChosenModelsScreenWhenPermissionsAreGranted() {
        // Granted before launch so the start button goes straight to the chosen model's screen.
        shadowOf(app).grantPermissions(PERMISSIONS);
        WelcomeActivity activity = start();
        choose(activity, "SP 550");
        tap(activity, R.id.btn_start);
        assertEquals(Control550GpsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void startRefusedShowsTheToast() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        WelcomeActivity activity = start();
        tap(activity, R.id.btn_start);
        // The system's permission dialog, answered "deny".
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{-1, -1, -1}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error! Please open permissions", ShadowToast.getTextOfLatestToast());
        Intent next;
        // Drains every intent still queued: each one must be another permission request, so a
        // refusal never opens a control screen.
        while ((next = nextStarted()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        }
    }
}
