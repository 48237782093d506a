package melratro.vison.com.gps;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fh.lib.PlayInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import melratro.vison.com.gps.activity.WelcomeActivity;
import melratro.vison.com.gps.application.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a person does with the phone in the tests (taps, waiting, a location fix, starting a model)
 * and what they read off the screen and the album.
 */
public final class Phone {

    private Phone() {
    }

    /** The app's statics as at a fresh start: they outlive a test. */
    public static void reset() {
        MyApplication.droneType = null;
        MyApplication.protocol = null;
        MyApplication.VISON_GPS = false;
        PlayInfo.deviceType = null;
        PlayInfo.deviceId = 0;
        PlayInfo.mirror = false;
    }

    /** Lets the main looper run for that much of its time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A click as a person makes it; the binders' debounce needs the main looper to run between clicks. */
    public static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The yes button of the newest dialog (the app's confirmations). */
    public static void yes() {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
    }

    /** A fix of the phone in Shenzhen, a second after the last one: the GPS screens take one a second at most. */
    public static void phoneAt(float accuracy) {
        idle(1000);
        fix(22.5431, 114.0579, accuracy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix of the phone, through Android's location API. */
    public static void fix(double lat, double lng, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Start screen, the model, start with permissions granted: the intent of the screen the app opens. */
    public static Intent start(String model) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        tap(welcome.findViewById(R.id.rl_plane_type));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewWithTag(model));
        tap(welcome.findViewById(R.id.btn_start));
        return shadowOf(app).getNextStartedActivity();
    }

    /** The text a TextView of the screen shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The level of the image an ImageView shows (a battery, GPS or Wi-Fi icon). */
    public static int level(Activity screen, int id) {
        return ((ImageView) screen.findViewById(id)).getDrawable().getLevel();
    }

    /** The first view of that type in the tree, depth first. */
    public static <T> T find(View v, Class<T> type) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(v) ? type.cast(v) : null;
    }

    /** How many files of the album folder end so. */
    public static int album(String suffix) {
        String[] names = new File(MyApplication.SAVE_PATH).list((dir, name) -> name.endsWith(suffix));
        return names == null ? 0 : names.length;
    }

    /** The screen's window as drawn (real pixels under the NATIVE graphics mode). */
    public static Bitmap shot(Activity screen) {
        View root = screen.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }
}
