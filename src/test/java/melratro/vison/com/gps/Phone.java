package melratro.vison.com.gps;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import melratro.vison.com.gps.activity.WelcomeActivity;

import static org.robolectric.Shadows.shadowOf;

/** What a person does with the phone in the tests: taps, waiting, a location fix, starting a model. */
public final class Phone {

    private Phone() {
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
}
