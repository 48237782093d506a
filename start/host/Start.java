/*
 * Runs the application interactively under Robolectric: main starts one JUnit test, which reads
 * commands from standard input on a daemon thread, applies each to the top screen and prints the
 * window as text. It keeps its own stack of activity controllers. tick moves the main looper on by
 * the real time that has passed, opens activities the app started in its own package, records
 * intents meant for other apps, and destroys finishing activities, resuming the one beneath when
 * the top goes. Permission requests are held until an allow or deny command answers them. The run
 * ends on quit or end of input, or when the last activity finishes.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.bravetra.activity.MediaPhotoActivity;
import com.bravetra.activity.MediaVideoActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import melratro.vison.com.gps.application.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: runs the real application and the manifest's launcher activity under
 * Robolectric and lets a person use the app by lines typed on standard input (see README).
 * It holds no app logic: it only starts activities the app asks for, finishes the ones that
 * finish, delivers touches, keys and permission answers, keeps the main looper in step with
 * real time and draws the top window at each step, as a phone draws its frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // The Robolectric runner is needed to set up the Android environment, so the host runs as
        // a test; failure traces are printed and the exit code is 0 in every case, which also
        // stops the daemon reader.
        for (Failure f : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(0);
    }

    /**
     * Controllers in the order they were opened, the top activity last; top and topWindow assume
     * it is not empty, and tick exits the process when it empties.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Descriptions of intents no activity here handles; Screen.describe prints and clears them, so
     * each one is shown once.
     */
    private final List<String> externalIntents = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wall-clock time of the last tick; the next tick advances the looper by the gap since then.
     */
    private long lastTick = System.currentTimeMillis();
    /**
     * Down time of the latest touch down, reused for the following move and up events so they form
     * one gesture; it is 0 if a move comes before any down.
     */
    private long touchDownTime;

    @Test
    public void run() throws Exception {
        // Frames come at their real times; by default Robolectric moves the clock on at each frame.
        ShadowChoreographer.setPaused(true);
        // The reader blocks on input while the test thread polls, so the app keeps running between
        // typed lines.
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
            }
            // Added after end of input or a read error so that the loop below returns.
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();

        // The phone has an accelerometer and GPS; "tilt" and "gps" give their readings.
        shadowOf(sensors()).addSensor(accelerometer);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The manifest's launcher intent; open resolves it to an activity class and makes it the
        // first on the stack.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        // Where the phone's shared storage is on this machine (the album's save folder is under it).
        System.out.println("external storage: " + Environment.getExternalStorageDirectory());
        System.out.println(Screen.describe(this));
        while (true) {
            // Waits at most 20 ms, so ticks keep the clock and drawing going when nothing is
            // typed.
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            tick();
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            // w holds the words, and the trimmed line is passed too for commands that take free
            // text.
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("quit")) {
                return;
            }
            try {
                System.out.println(command(w, line.trim()));
            } catch (Throwable e) {
                // A failing command prints its trace and the loop goes on.
                e.printStackTrace(System.out);
            }
            System.out.flush();
        }
    }

    /** Runs one typed command and returns what to print. */
    String command(String[] w, String line) throws Exception {
        // Most cases break to the shared ending that waits one frame and describes the screen;
        // only the album help, shot and unknown-command cases return their own text.
        switch (w[0]) {
            case "screen":
                break;
            case "tap":
            case "longtap": {
                View v = find(w);
                // A view inside a list row that handles no click itself clicks its row.
                while (!v.hasOnClickListeners() && v.getParent() instanceof ViewGroup
                        && !(v.getParent() instanceof AdapterView) && inList(v)) {
                    v = (View) v.getParent();
                }
                ViewGroup parent = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
                // Inside a list the list's item listeners run with the position the list gives for
                // the row; a long tap on a list with no long-click listener does nothing.
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int pos = list.getPositionForView(v);
                    if (w[0].equals("tap")) {
                        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                    } else if (list.getOnItemLongClickListener() != null) {
                        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
                    }
                } else if (w[0].equals("tap")) {
                    v.performClick();
                } else {
                    v.performLongClick();
                }
                break;
            }
            case "touch": {
                // "screen" is the whole window, as a finger anywhere on it.
                View v = w[1].equals("screen") ? topWindow() : find(new String[]{"touch", w[1]});
                // Any word other than down or up is sent as a move.
                int action = w[2].equals("down") ? MotionEvent.ACTION_DOWN
                        : w[2].equals("up") ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                long now = SystemClock.uptimeMillis();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDownTime = now;
                }
                MotionEvent e = MotionEvent.obtain(touchDownTime, now, action,
                        Float.parseFloat(w[3]), Float.parseFloat(w[4]), 0);
                v.dispatchTouchEvent(e);
                e.recycle();
                break;
            }
            case "type": {
                TextView v = (TextView) find(new String[]{"type", w[1]});
                // The text is the rest of the line after the id, so "type name hello world" sets
                // "hello world".
                v.setText(line.substring(line.indexOf(w[1]) + w[1].length()).trim());
                break;
            }
            case "back": {
                // Down and up both go to the newest window, so an open dialog or popup gets the
                // back key before the activity does.
                View root = topWindow();
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait": {
                // Sleeps in steps of at most 20 ms and ticks after each, so timers fire during the
                // wait; for example "wait 50" sleeps 20, 20, then 10.
                long end = System.currentTimeMillis() + Long.parseLong(w[1]);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
                    tick();
                }
                break;
            }
            case "say":
                // What a person says to the phone's microphone, heard by the speech recogniser.
                edu.cmu.pocketsphinx.SpeechRecognizer.hear(line.substring(3).trim());
                break;
            case "gps": {
                // A location fix of the phone: latitude, longitude, accuracy in metres.
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(w[1]));
                fix.setLongitude(Double.parseDouble(w[2]));
                fix.setAccuracy(Float.parseFloat(w[3]));
                // The fix's time is wall-clock time, while its elapsed time comes from
                // Robolectric's clock.
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                break;
            }
            case "tilt":
                // An accelerometer reading in m/s2.
                shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setTimestamp(SystemClock.elapsedRealtimeNanos())
                        .setValues(new float[]{Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])})
                        .build());
                break;
            case "wifi": {
                // The Wi-Fi signal the phone reports, in dBm.
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setRssi(Integer.parseInt(w[1]));
                shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
                // Robolectric's calculateSignalLevel uses this fraction; a phone's runs from -100 to -55 dBm.
                ShadowWifiManager.setSignalLevelInPercent(Math.max(0, Math.min(1, (Integer.parseInt(w[1]) + 100) / 45f)));
                app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NEW_RSSI, Integer.parseInt(w[1])));
                break;
            }
            case "locale":
                // The phone's language, as Android's resource qualifiers write it (zh-rCN, ja, en-rUS).
                RuntimeEnvironment.setQualifiers("+" + w[1]);
                // As on a phone, the open screens take the new configuration (and are made again).
                for (ActivityController<? extends Activity> c : stack) {
                    c.configurationChange();
                }
                // After the change the top activity is made visible again.
                stack.get(stack.size() - 1).visible();
                break;
            case "album": {
                // The album library's photo-only or video-only screen, as a caller of the library
                // opens it: the album's save folder, and the top screen to return to.
                if (w.length < 2 || !w[1].matches("photos|videos")) {
                    return "album photos | album videos";
                }
                // The current top activity opens the screen and passes its own class as the one to
                // return to.
                Activity caller = top();
                caller.startActivity(w[1].equals("photos")
                        ? MediaPhotoActivity.intent(caller, caller.getClass(), MyApplication.SAVE_PATH)
                        : MediaVideoActivity.intent(caller, caller.getClass(), MyApplication.SAVE_PATH));
                break;
            }
            case "allow":
            case "deny":
                // Does nothing when no request is waiting.
                answerPermissions(w[0].equals("allow"));
                break;
            case "shot": {
                try (FileOutputStream out = new FileOutputStream(w[1])) {
                    // draw returns the shared frame bitmap, saved as PNG at full quality to the
                    // given path.
                    draw().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return "saved " + w[1];
            }
            default:
                return "unknown command: " + w[0]
                        + " (screen, tap ID, longtap ID, touch ID down|move|up X Y, type ID TEXT, back, wait MS,"
                        + " allow, deny, say WORDS, gps LAT LNG ACCURACY, tilt X Y Z, wifi RSSI, locale TAG,"
                        + " album photos|videos, shot FILE.png, quit)";
        }
        // As on a phone, a change shows at the next frame: one passes before the window is read.
        Thread.sleep(20);
        tick();
        return Screen.describe(this);
    }

    /**
     * Lets the main looper catch up with real time, follows the activities the app started or
     * finished, and draws the top window as a phone draws its frames.
     */
    void tick() {
        long now = System.currentTimeMillis();
        // For example, 35 ms since the last tick gives 35 one-millisecond steps below.
        long elapsed = now - lastTick;
        lastTick = now;
        try {
            // A millisecond at a time, so work that posts itself again runs again within the step, as on a phone.
            for (long ms = 0; ms < elapsed; ms++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            }
        } catch (Throwable e) {
            // Errors from app code on the looper are printed so the host keeps running.
            e.printStackTrace(System.out);
        }
        Intent next;
        // Takes every activity start the app made since the last tick, in order, until none is
        // left.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            // The request is held with the activity that asked, to be answered by allow or deny; a
            // newer request replaces one still waiting.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                permissionRequest = next;
                permissionAsker = top();
            } else if (c != null && c.getPackageName().equals(app.getPackageName()) || resolvesHere(next)) {
                open(next);
            } else {
                // Anything else is only recorded, extras included, for the next screen
                // description.
                externalIntents.add(next.toString() + (next.getExtras() != null ? " " + next.getExtras() : ""));
            }
        }
        // Goes from the top down, so removing index i leaves the indices still to be checked
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                gone.pause().stop().destroy();
                // Only when the removed one was the top, so i now equals the size, is the new top
                // restarted and resumed; removing a lower one leaves the top as it is.
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        if (stack.isEmpty()) {
            System.out.println("the last activity has finished");
            System.exit(0);
        }
        try {
            // Drawing each tick lets pager scrolls and animations advance; errors are printed so
            // the loop continues.
            draw();
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Reused between frames and made again only when the window size changes.
     */
    private Bitmap frame;

    /** The top window drawn into a picture; a pager's scroll and an animation move on as they are drawn. */
    private Bitmap draw() {
        View root = topWindow();
        // At least 1 each, since Bitmap.createBitmap rejects a zero size, as for a window not yet
        // laid out.
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Cleared to transparent so nothing from the previous frame remains.
        frame.eraseColor(0);
        root.draw(new Canvas(frame));
        return frame;
    }

    /**
     * True when any ancestor view is an AdapterView.
     */
    private static boolean inList(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof AdapterView) {
                return true;
            }
        }
        return false;
    }

    private boolean resolvesHere(Intent intent) {
        // The intent must resolve to an activity, and that activity must belong to this app's
        // package.
        return intent.resolveActivity(app.getPackageManager()) != null
                && app.getPackageName().equals(intent.resolveActivity(app.getPackageManager()).getPackageName());
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    intent.resolveActivity(app.getPackageManager()).getClassName());
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            // One frame, so the new window is laid out and attached.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Registered with the sensor manager in run; tilt sends its readings as coming from this
     * sensor.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private SensorManager sensors() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    List<String> externalIntents() {
        return externalIntents;
    }

    /** The newest window: a popup, a dialog or the top activity's decor view. */
    View topWindow() {
        // Roots are listed oldest first, so the search runs backwards; the first visible, attached
        // root wins, otherwise the top activity's decor view.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View v = wm.getRootView(names[i]);
            if (v != null && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                return v;
            }
        }
        return top().getWindow().getDecorView();
    }

    /** A permission request the app made, waiting for the answer a person gives on the phone's dialog. */
    private Intent permissionRequest;
    private Activity permissionAsker;

    String[] pendingPermissions() {
        // Null when no request is waiting; otherwise the permission names the app asked for.
        return permissionRequest == null ? null
                : permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    private void answerPermissions(boolean allow) {
        String[] names = pendingPermissions();
        if (names == null) {
            return;
        }
        if (allow) {
            shadowOf(app).grantPermissions(names);
        } else {
            shadowOf(app).denyPermissions(names);
        }
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Read back after granting or denying, so each entry is the state that was actually
            // set.
            results[i] = app.checkSelfPermission(names[i]);
        }
        Intent request = permissionRequest;
        // Cleared before the result is delivered, so a request the app makes in reply is held as a
        // new one.
        permissionRequest = null;
        // Delivered to the activity that asked, as the result the system's permission dialog
        // gives: the names and one result per name.
        shadowOf(permissionAsker).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    View find(String[] w) {
        List<View> found = new ArrayList<>();
        // The name is looked up only among this app's ids, so system ids are not found here.
        int id = app.getResources().getIdentifier(w[1], "id", app.getPackageName());
        collect(topWindow(), id, found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no shown view with id " + w[1]);
        }
        // For tap and longtap, words after the id choose among the matches: a number is an index
        // in tree order, so "tap item 2" picks the third match; other words, joined by single
        // spaces, must equal a TextView's text.
        if (w.length > 2 && w[0].matches("tap|longtap")) {
            String rest = String.join(" ", java.util.Arrays.copyOfRange(w, 2, w.length));
            if (rest.matches("\\d+")) {
                return found.get(Integer.parseInt(rest));
            }
            for (View v : found) {
                if (v instanceof TextView && rest.equals(((TextView) v).getText().toString())) {
                    return v;
                }
            }
            throw new IllegalArgumentException("no " + w[1] + " with text " + rest);
        }
        return found.get(0);
    }

    /**
     * Depth-first and parent before children; an invisible view is skipped with all its children.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }

    /** Writes the top window as text. */
    static class Screen {
        /**
         * Prints the top activity's class, and the window's class when a dialog or popup is on
         * top; then the view tree, the latest toast, any waiting permission request, and intents
         * for other apps, which it then clears.
         */
        static String describe(Start host) {
            StringBuilder sb = new StringBuilder();
            View root = host.topWindow();
            Activity top = host.top();
            sb.append("== ").append(top.getClass().getName());
            if (root != top.getWindow().getDecorView()) {
                sb.append(" / window ").append(root.getClass().getSimpleName());
            }
            sb.append('\n');
            walk(root, 0, sb);
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                sb.append("toast: ").append(toast).append('\n');
            }
            if (host.pendingPermissions() != null) {
                sb.append("permission request: ")
                        .append(String.join(", ", host.pendingPermissions()))
                        .append("  (answer: allow | deny)\n");
            }
            for (String i : host.externalIntents()) {
                sb.append("intent for another app: ").append(i).append('\n');
            }
            host.externalIntents().clear();
            return sb.toString();
        }

        private static void walk(View v, int depth, StringBuilder sb) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            // The app's ids, and the system's on views that show text (a dialog's buttons: android:id/button1).
            boolean named = (v.getId() >>> 24) == 0x7f
                    || (v.getId() >>> 24) == 0x01 && text != null && text.length() > 0;
            // A view with no name, no text and no selection is not printed, but its children still
            // are, at the same depth.
            if (named || (text != null && text.length() > 0) || v.isSelected()) {
                for (int i = 0; i < depth; i++) {
                    sb.append("  ");
                }
                String name = "-";
                if (named) {
                    try {
                        // System ids are printed with their full name including the package, the
                        // app's with the entry name only; an id with no resource name is printed
                        // as hex.
                        name = (v.getId() >>> 24) == 0x01 ? v.getResources().getResourceName(v.getId())
                                : v.getResources().getResourceEntryName(v.getId());
                    } catch (Exception e) {
                        name = "#" + Integer.toHexString(v.getId());
                    }
                }
                sb.append(name).append(' ').append(v.getClass().getSimpleName());
                if (text != null && text.length() > 0) {
                    sb.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
                }
                if (!v.isEnabled()) {
                    sb.append(" disabled");
                }
                if (v instanceof Checkable && ((Checkable) v).isChecked()) {
                    sb.append(" checked");
                }
                if (v.isSelected()) {
                    sb.append(" selected");
                }
                if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
                    sb.append(" page ").append(((ViewPager) v).getCurrentItem() + 1)
                            .append('/').append(((ViewPager) v).getAdapter().getCount());
                }
                sb.append('\n');
                // Only printed views deepen the indent, so indentation follows printed ancestors.
                depth++;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    walk(g.getChildAt(i), depth, sb);
                }
            }
        }
    }
}
