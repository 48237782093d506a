/*
 * Robolectric tests that drive the settings, help and contact screens with real taps and check
 * what each one shows, stores and opens. Most screens are built from the intent that a tap on the
 * previous screen starts, so the tests cover the links between screens as well as each screen. The
 * tests share process-wide state: the static MyApplication.droneType, the reverseChanged flag and
 * the stored preferences. Each test therefore sets the drone type it depends on. Help pages are
 * read back as drawable resource ids in page order.
 */
package melratro.vison.com.gps.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import melratro.vison.com.gps.R;
import melratro.vison.com.gps.application.MyApplication;
import melratro.vison.com.gps.utils.DroneTypeEnum;
import melratro.vison.com.gps.utils.SharePreferenceHelp;

import melratro.vison.com.gps.Phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpContactLogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        // Runs after every test, where ControlFlightTest calls it before each one, so static
        // values left in Phone by one test do not reach the next.
        Phone.reset();
    }

    private static void tap(Activity activity, int id) {
        // Goes through Phone.tap rather than performClick, which the start-screen tests describe
        // as letting the main looper run so the binders' debounce accepts each tap.
        Phone.tap(activity.findViewById(id));
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** Opens the screen the way the app does: the intent that the tap on the opener starts. */
    private static <T extends Activity> T open(Activity opener, int button, Class<T> screen) {
        tap(opener, button);
        // Takes the intent the tap started and checks its target class, so a button wired to the
        // wrong screen fails here; building the screen from that intent keeps any extras the
        // opener put in it.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WelcomeActivity startScreen() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    private static HelpActivity help(DroneTypeEnum type) {
        // Set before SettingActivity is built, because the help pages depend on the model
        // (helpPagesFollowTheChosenModel).
        MyApplication.droneType = type;
        return open(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.start_up, HelpActivity.class);
    }

    /** The drawables of the help pages, in page order (pages are laid out side by side). */
    private static List<Integer> pages(HelpActivity help) {
        ViewPager pager = help.findViewById(R.id.content_vp);
        // Raising the limit to the page count makes the pager create every page at once; with the
        // default only the current page's neighbours exist and later slots stay null.
        pager.setOffscreenPageLimit(pager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        Integer[] ids = new Integer[pager.getChildCount()];
        for (int i = 0; i < ids.length; i++) {
            View page = pager.getChildAt(i);
            // Child order need not match page order, so each page's left edge divided by the pager
            // width gives its index, e.g. a page at left = 2 × width goes in slot 2.
            ids[page.getLeft() / pager.getWidth()] =
                    shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId();
        }
        return Arrays.asList(ids);
    }


    @Test
    public void settingsShowDefaultsStoreChangesAndOpenHelp() {
        // Row visibility depends on the model (rowsAreHiddenPerModel), so a fixed type keeps every
        // checkbox on screen.
        MyApplication.droneType = DroneTypeEnum.SP_650;
        SettingActivity settings = open(startScreen(), R.id.btn_more, SettingActivity.class);
        assertTrue(checked(settings, R.id.save_check));
        for (int id : new int[]{R.id.reset_check, R.id.gravity_check, R.id.hand_check, R.id.reverse_check}) {
            assertFalse(checked(settings, id));
        }
        for (int id : new int[]{R.id.save_check, R.id.reset_check, R.id.gravity_check, R.id.hand_check,
                R.id.reverse_check}) {
            tap(settings, id);
        }
        // Read with the keys and defaults the control screens use.
        SharePreferenceHelp stored = SharePreferenceHelp.getInstance(app);
        // Each read uses the opposite of the value it expects as its default: save defaults to
        // true, so reading false proves false was stored, and the other four read true against a
        // default of false.
        assertFalse(stored.getBooleanValue("save", true));
        assertTrue(stored.getBooleanValue("reset", false));
        assertTrue(stored.getBooleanValue("gravity", false));
        assertTrue(stored.getBooleanValue("hand", false));
        assertTrue(stored.getBooleanValue("reverse", false));

        open(settings, R.id.start_up, HelpActivity.class);
        tap(settings, R.id.setting_back);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void storedValuesAreShownAndOnlyAChangeOfReverseSetsIsFirst() {
        SharePreferenceHelp stored = SharePreferenceHelp.getInstance(app);
        stored.setBooleanValue("save", false);
        stored.setBooleanValue("reverse", true);
        // Cleared so the assertions below see only what this screen does.
        MyApplication.getInstance().reverseChanged = false;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(checked(settings, R.id.save_check));
        assertTrue(checked(settings, R.id.reverse_check));
        // Restoring the stored reverse is no change.
        assertFalse(MyApplication.getInstance().reverseChanged);

        tap(settings, R.id.reverse_check);
        assertFalse(stored.getBooleanValue("reverse", true));
        assertTrue(MyApplication.getInstance().reverseChanged);
        // Cleared between the two taps, so the next assertion shows that every change sets the
        // flag, not only the first.
        MyApplication.getInstance().reverseChanged = false;
        tap(settings, R.id.reverse_check);
        assertTrue(stored.getBooleanValue("reverse", false));
        assertTrue(MyApplication.getInstance().reverseChanged);

        // The trims a control screen stores through its own context are read back; unstored ones centre.
        SharePreferenceHelp.getInstance(settings).setIntValue("rotate", 20);
        // A store reached through the activity and one reached through the application read the
        // same values; 16 is passed as the centred default.
        assertEquals(20, SharePreferenceHelp.getInstance(app).getIntValue("rotate", 16));
        assertEquals(16, SharePreferenceHelp.getInstance(app).getIntValue("upDown", 16));
    }

    @Test
    public void rowsAreHiddenPerModel() {
        DroneTypeEnum[] types = {DroneTypeEnum.SP_500_PLUS, DroneTypeEnum.SP_510, DroneTypeEnum.SP_550};
        // shown[t][r] is whether rows[r] is visible for types[t]: e.g. SP_510 hides all three rows
        // and SP_550 shows all three.
        boolean[][] shown = {{false, false, true}, {false, false, false}, {true, true, true}};
        int[] rows = {R.id.li_layout, R.id.li_layout1, R.id.li_layout2};
        for (int t = 0; t < types.length; t++) {
            MyApplication.droneType = types[t];
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            for (int r = 0; r < rows.length; r++) {
                // The message names the model and row index so a failure points to one cell of the
                // table.
                assertEquals(types[t] + " row " + r, shown[t][r],
                        settings.findViewById(rows[r]).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void helpShowsTheModelsPagesAndBackCloses() {
        HelpActivity help = help(DroneTypeEnum.SP_510);
        assertEquals(Arrays.asList(R.drawable.ic_510_1, R.drawable.ic_510_2, R.drawable.ic_510_3,
                R.drawable.bg_help_seven), pages(help));
        tap(help, R.id.back_btn);
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpPagesFollowTheChosenModel() {
        // Both models have two pages of their own and end with the shared bg_help_seven page,
        // where SP_510 has three.
        assertEquals(Arrays.asList(R.drawable.ic_500_1, R.drawable.ic_500_2, R.drawable.bg_help_seven),
                pages(help(DroneTypeEnum.SP_500_PLUS)));
        assertEquals(Arrays.asList(R.drawable.ic_550_1, R.drawable.ic_550_2, R.drawable.bg_help_seven),
                pages(help(DroneTypeEnum.SP_550)));
    }

    @Test
    public void contactOpensFromTheStartScreenAndBackCloses() {
        ContactActivity contact = open(startScreen(), R.id.btn_contact, ContactActivity.class);
        tap(contact, R.id.contact_back);
        assertTrue(contact.isFinishing());
    }
}
