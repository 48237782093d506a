/*
 * Drives the album screens under Robolectric with native graphics. Most tests write files with
 * chosen modification times into the app's save folder, open MediaActivity the way the start
 * screen's gallery button does (or MediaPhotoActivity and MediaVideoActivity directly), then tap
 * views and read the list rows, their check boxes, the files left on disk and the intents recorded
 * as started. Each screen opened through open() is kept in a list so tearDown can destroy it, and
 * the main looper is idled after each action so posted work has run before the asserts. setUp must
 * clear FileProvider's static cache and fix the save path before any file is written.
 */
package com.bravetra.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetra.R;
import com.bravetra.entity.Setting;
import com.bravetra.fragment.PhotoFragment;
import com.bravetra.fragment.XsBaseFragment;
import com.bravetra.view.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import melratro.vison.com.gps.activity.WelcomeActivity;
import melratro.vison.com.gps.application.MyApplication;

import melratro.vison.com.gps.Phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album: MediaActivity as the start screen opens it, and the photo-only and video-only screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /**
     * shadowOf(app) on this application records the intents the screens start; shared() and the
     * back tests pop them from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the screens opened by open(), in order; recreated() takes the last one and
     * tearDown walks them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The field is static, so the true set by the grid test would otherwise carry into later
        // tests; false is the value the other tests run with.
        Setting.gridVideo = false;
        // FileProvider keeps each authority's folders for the process; each test has its own storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private; access must be granted before get(null) can read the static map.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // As the start screen does; the folder lies in this test's own external storage.
        MyApplication.getInstance().initMainSaveFilePath();
        // SAVE_PATH is read only after initMainSaveFilePath has set it for this test's storage.
        folder = new File(MyApplication.SAVE_PATH);
    }

    @After
    public void tearDown() {
        // Destroying unregisters the screens and pages from EditListenerUtils.
        for (ActivityController<?> c : opened) {
            // Walks each controller through the rest of the lifecycle in order, so each screen's
            // onDestroy runs as on a device.
            c.pause().stop().destroy();
        }
    }

    /** Photos B, C, A and videos B, A (newest first by the times given, in seconds), and a file of neither kind. */
    private void fillFolder() throws Exception {
        // One JPEG for all three photos, so each decodes to a real 64x48 thumbnail.
        byte[] jpeg = jpeg();
        file("IMG_A.jpg", jpeg, 1000);
        // The upper-case .JPG extension must still count as a photo; the first test finds it
        // listed.
        file("IMG_B.JPG", jpeg, 3000);
        file("IMG_C.jpg", jpeg, 2000);
        // Videos are a single byte: the tests read only their names and never decode them.
        file("VID_A.avi", new byte[]{1}, 1500);
        file("VID_B.mp4", new byte[]{1}, 4000);
        // notes.txt is the newest file of all (5000 s), yet it must appear on neither page, so a
        // sort that ignored the kind would show it first.
        file("notes.txt", new byte[]{1}, 5000);
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 64x48 bitmap compressed at quality 90; the width 64 is what the first test reads
        // back to tell the photo from a placeholder.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private void file(String name, byte[] data, long seconds) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        // setLastModified takes milliseconds: 3000 s becomes 3,000,000 ms, so B (3000) sorts ahead
        // of C (2000) and A (1000).
        f.setLastModified(seconds * 1000);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the views are laid out
        // before any tap.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        // Runs the work the screen posted while starting, so callers see its finished state.
        idle();
        return c.get();
    }

    /** The last screen opened, made again as a phone does on a turn or a change of language. */
    private Activity recreated() {
        // recreate() swaps a new activity instance into the same controller, so the list entry now
        // stands for that instance and tearDown destroys it.
        Activity a = opened.get(opened.size() - 1).recreate().get();
        idle();
        return a;
    }

    /** The album as the start screen's btn_gallery opens it. */
    private MediaActivity album() {
        WelcomeActivity welcome = open(WelcomeActivity.class, null);
        // Robolectric records the intent the gallery button starts instead of launching the
        // screen.
        welcome.findViewById(R.id.btn_gallery).performClick();
        idle();
        // getNextStartedActivity pops that recorded intent, so the album is built with whatever
        // extras the start screen put in it.
        return open(MediaActivity.class, shadowOf(app).getNextStartedActivity());
    }

    private static void idle() {
        // Runs every task due now on the main looper without moving the clock; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        Phone.tap(a.findViewById(id));
    }

    /** The list of the page of that kind (photos: PhotoFragment). */
    private static AbsListView list(FragmentActivity a, boolean photos) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The page kind is told apart by type alone: a PhotoFragment is the photo page, any
            // other XsBaseFragment the video page, and other fragments are skipped.
            if (f instanceof XsBaseFragment && (f instanceof PhotoFragment) == photos) {
                // Both pages use the same id album_list, so the fragment has to be found first.
                return (AbsListView) f.getView().findViewById(R.id.album_list);
            }
        }
        throw new AssertionError("no page");
    }

    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        // getChildCount counts only the rows laid out, not the adapter's items; the small folders
        // here are expected to fit on screen so child i is item i.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.album_name)).getText().toString());
        }
        return names;
    }

    /** Names of the items whose selection mark is checked. */
    private static List<String> checked(AbsListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((CheckBox) item.findViewById(R.id.album_check)).isChecked()) {
                names.add(((TextView) item.findViewById(R.id.album_name)).getText().toString());
            }
        }
        return names;
    }

    private static void tapItem(AbsListView list, int position) {
        // Calls the list's item click listener with the position also as the id; no touch events
        // are involved.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private static void longTapItem(AbsListView list, int position) {
        // The long-click listener is called directly; a list without one would throw here.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }

    private static void touch(View v, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Same down and event time, metastate 0; y is the view's vertical middle and only x
            // comes from the caller.
            MotionEvent e = MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0);
            // DOWN then UP at the same point, which the tab strip reads as a tap at that x.
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** The intent handed to other apps through the chooser, or null. */
    private Intent shared() {
        // The started intent is taken to be a chooser, whose EXTRA_INTENT holds the actual share
        // intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // null when nothing was started, which lets tests check that sharing with no selection
        // starts nothing.
        return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // ---- the jobs

    @Test
    public void galleryListsPhotosAndVideosNewestFirstWithPictures() throws Exception {
        fillFolder();
        MediaActivity a = album();
        AbsListView photos = list(a, true);
        // B (3000 s), C (2000 s), A (1000 s): newest first by modification time, and notes.txt
        // absent.
        assertEquals(Arrays.asList("IMG_B.JPG", "IMG_C.jpg", "IMG_A.jpg"), names(photos));
        // The photo itself (64x48), not the placeholder.
        BitmapDrawable thumb = (BitmapDrawable) ((ImageView) photos.getChildAt(0).findViewById(R.id.album_thumb)).getDrawable();
        assertEquals(64, thumb.getBitmap().getWidth());
        // VID_B (4000 s) before VID_A (1500 s), with both .mp4 and .avi counted as videos.
        assertEquals(Arrays.asList("VID_B.mp4", "VID_A.avi"), names(list(a, false)));
        // The album opens on page 0, the photos.
        assertEquals(0, ((CustomViewPager) a.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void emptyOrMissingFolderShowsAnEmptyPage() {
        // No fillFolder: the folder exists but holds nothing.
        MediaActivity a = album();
        assertEquals(0, list(a, true).getCount());
        assertEquals(View.VISIBLE, list(a, true).getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, list(a, false).getEmptyView().getVisibility());
        // A folder that does not exist must still give an empty page rather than fail.
        MediaActivity missing = open(MediaActivity.class, MediaActivity.intent(app, "/no/such/folder"));
        assertEquals(0, list(missing, false).getCount());
    }

    @Test
    public void editModeByButtonAndByLongPressThenTapsSelect() throws Exception {
        fillFolder();
        MediaActivity a = album();
        AbsListView photos = list(a, true);
        TextView edit = (TextView) a.findViewById(R.id.edit_tv);
        tap(a, R.id.edit_tv);
        assertEquals(a.getString(R.string.albumlibrary_cancel), edit.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.album_edit_layout).getVisibility());
        // The disabled tab strip is what tabsSwitchPagesOnlyOutsideEditMode relies on when its
        // touch has no effect.
        assertFalse(a.findViewById(R.id.tabStrip).isEnabled());
        tapItem(photos, 0);
        // In edit mode taps toggle rows: rows 0 and 2 are B and A in the newest-first order.
        tapItem(photos, 2);
        assertEquals(Arrays.asList("IMG_B.JPG", "IMG_A.jpg"), checked(photos));
        // A second tap on row 0 unselects B, leaving A.
        tapItem(photos, 0);
        assertEquals(Arrays.asList("IMG_A.jpg"), checked(photos));
        tap(a, R.id.edit_tv);
        assertEquals(a.getString(R.string.albumlibrary_edit), edit.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.album_edit_layout).getVisibility());
        // A long press enters edit mode for the whole screen and selects the pressed item.
        longTapItem(photos, 1);
        assertEquals(a.getString(R.string.albumlibrary_cancel), edit.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.album_edit_layout).getVisibility());
        // Row 1 is C; A, checked before, is gone because leaving edit mode cleared it.
        assertEquals(Arrays.asList("IMG_C.jpg"), checked(photos));
    }

    @Test
    public void selectAllSelectsAndClearsTheCurrentPage() throws Exception {
        fillFolder();
        album();
        // Made again, its buttons act on the restored pages.
        MediaActivity a = (MediaActivity) recreated();
        tap(a, R.id.edit_tv);
        // Page 0 is current, so select all checks its three photos.
        tap(a, R.id.select_all_layout);
        assertEquals(3, checked(list(a, true)).size());
        assertTrue(checked(list(a, false)).isEmpty());
        // A second press on select all clears the page again.
        tap(a, R.id.select_all_layout);
        assertTrue(checked(list(a, true)).isEmpty());
    }

    @Test
    public void deleteRemovesTheSelectedFilesFromFolderAndList() throws Exception {
        fillFolder();
        MediaActivity a = album();
        AbsListView photos = list(a, true);
        // The long press enters edit mode with row 1, IMG_C, selected.
        longTapItem(photos, 1);
        tap(a, R.id.delete_layout);
        // The file is removed from disk, not only from the list.
        assertFalse(new File(folder, "IMG_C.jpg").exists());
        assertEquals(Arrays.asList("IMG_B.JPG", "IMG_A.jpg"), names(photos));
        assertEquals(2, list(a, false).getCount());
        assertTrue(new File(folder, "VID_A.avi").exists());
        // Deleting ends edit mode.
        assertEquals(a.getString(R.string.albumlibrary_edit), ((TextView) a.findViewById(R.id.edit_tv)).getText().toString());
    }

    @Test
    public void shareSendsOneOrSeveralFilesAndNothingWithoutSelection() throws Exception {
        fillFolder();
        MediaActivity a = album();
        AbsListView photos = list(a, true);
        tap(a, R.id.edit_tv);
        // With nothing selected, share starts nothing.
        tap(a, R.id.share_layout);
        assertNull(shared());
        // Row 2 is IMG_A, the oldest photo.
        tapItem(photos, 2);
        tap(a, R.id.share_layout);
        Intent one = shared();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("image/*", one.getType());
        Uri uri = one.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI rather than a file path; the cache cleared in setUp lets FileProvider
        // resolve it in this test's folder.
        assertEquals("content", uri.getScheme());
        assertEquals("IMG_A.jpg", uri.getLastPathSegment());
        // The read grant is what lets the receiving app open that content URI.
        assertTrue((one.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        tap(a, R.id.select_all_layout);
        tap(a, R.id.share_layout);
        Intent several = shared();
        // More than one file switches to ACTION_SEND_MULTIPLE, with one URI per selected photo.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(3, several.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void backReturnsToTheNamedScreenOrJustCloses() {
        MediaActivity a = album();
        // Opened from the start screen, back both finishes the album and starts WelcomeActivity.
        tap(a, R.id.img_back);
        assertTrue(a.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Given no screen to return to, back only finishes.
        MediaActivity plain = open(MediaActivity.class, MediaActivity.intent(app, folder.getPath()));
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void photoScreenEditsSharesDeletesAndReturns() throws Exception {
        fillFolder();
        MediaPhotoActivity a = open(MediaPhotoActivity.class,
                MediaPhotoActivity.intent(app, WelcomeActivity.class, folder.getPath()));
        // Made again, it shows the restored page alone, and the buttons act on it.
        a = (MediaPhotoActivity) recreated();
        // content_fl holds one child after recreate: the restored page, with no second page added
        // on top.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.content_fl)).getChildCount());
        AbsListView photos = list(a, true);
        assertEquals(Arrays.asList("IMG_B.JPG", "IMG_C.jpg", "IMG_A.jpg"), names(photos));
        tap(a, R.id.edit_btn);
        assertEquals(a.getString(R.string.albumlibrary_cancel), ((TextView) a.findViewById(R.id.edit_btn)).getText().toString());
        tap(a, R.id.select_all_layout);
        tap(a, R.id.share_layout);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared().getAction());
        tap(a, R.id.delete_layout);
        // Every photo is deleted; the video file stays because this screen shows photos only.
        assertEquals(0, photos.getCount());
        assertTrue(new File(folder, "VID_A.avi").exists());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoScreenShowsAGridWhenSetAndDeletesBySelection() throws Exception {
        fillFolder();
        Setting.gridVideo = true;
        MediaVideoActivity a = open(MediaVideoActivity.class,
                MediaVideoActivity.intent(app, null, folder.getPath()));
        a = (MediaVideoActivity) recreated();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.content_fl)).getChildCount());
        AbsListView videos = list(a, false);
        // With gridVideo true the video page's list is a GridView.
        assertTrue(videos instanceof GridView);
        assertEquals(Arrays.asList("VID_B.mp4", "VID_A.avi"), names(videos));
        // Row 0 is VID_B, the newest video.
        longTapItem(videos, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.album_edit_layout).getVisibility());
        tap(a, R.id.share_layout);
        assertEquals("video/*", shared().getType());
        tap(a, R.id.delete_layout);
        assertFalse(new File(folder, "VID_B.mp4").exists());
        assertEquals(Arrays.asList("VID_A.avi"), names(videos));
        tap(a, R.id.back_btn);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- the rules the jobs rest on

    @Test
    public void leavingEditModeClearsTheSelection() throws Exception {
        fillFolder();
        MediaActivity a = album();
        AbsListView photos = list(a, true);
        tapItem(photos, 0);
        // Outside edit mode a tap selects nothing.
        assertTrue(checked(photos).isEmpty());
        longTapItem(photos, 0);
        tap(a, R.id.edit_tv);
        // Enter then leave edit mode; the long-pressed row must not stay selected.
        tap(a, R.id.edit_tv);
        assertTrue(checked(photos).isEmpty());
        tap(a, R.id.share_layout);
        assertNull(shared());
    }

    @Test
    public void tabsSwitchPagesOnlyOutsideEditMode() throws Exception {
        fillFolder();
        MediaActivity a = album();
        View tabs = a.findViewById(R.id.tabStrip);
        CustomViewPager pager = (CustomViewPager) a.findViewById(R.id.mViewPager);
        tap(a, R.id.edit_tv);
        // Three quarters across the strip lands on the second tab; in edit mode the pager must
        // stay on page 0.
        touch(tabs, tabs.getWidth() * 0.75f);
        assertEquals(0, pager.getCurrentItem());
        tap(a, R.id.edit_tv);
        touch(tabs, tabs.getWidth() * 0.75f);
        // Outside edit mode the same touch moves to page 1, the videos.
        assertEquals(1, pager.getCurrentItem());
        // The edit bar now acts on the video page.
        tap(a, R.id.edit_tv);
        tap(a, R.id.select_all_layout);
        tap(a, R.id.share_layout);
        assertEquals("video/*", shared().getType());
        // The photo page's selection is untouched by select all on the video page.
        assertTrue(checked(list(a, true)).isEmpty());
    }
}
