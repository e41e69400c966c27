/*
 * Seeds the app's database through cupboard with Bookmark, PhotoFile and VideoFile rows, each
 * photo or video backed by a 100-byte file in a media folder. Each test then launches
 * CalderenActivity on a chosen bottom-navigation tab and works through that list. Helpers lay out
 * RecyclerViews at a fixed size so that rows exist, drive toolbar and row overflow menus, and read
 * started activities or chooser intents from the shadow application. The await helper idles the
 * main looper while work done on other threads posts back. After each action the tests check both
 * the visible list and the database rows or files.
 */
package com.calderen.ui;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.calderen.R;
import com.calderen.data.CalderenSQLiteOpenHelper;
import com.calderen.data.model.Bookmark;
import com.calderen.data.model.PhotoFile;
import com.calderen.data.model.VideoFile;
import com.calderen.ui.activities.BookmarksActivity;
import com.calderen.ui.activities.CalderenActivity;
import com.calderen.ui.activities.GalleryActivity;
import com.calderen.ui.activities.PlayerActivity;
import com.calderen.ui.views.PrivateWebView;
import com.calderen.utils.PrefUtils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import uk.co.senab.photoview.PhotoView;

/** Bookmarks, the Photos tab and gallery, and the Videos tab and player, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    final Application app = RuntimeEnvironment.getApplication();
    SQLiteDatabase db;
    File dir;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_first_run", false).commit();
        // This connection is also the one rows() and the seeding code use, so changes made by the
        // app can be read back directly.
        db = CalderenSQLiteOpenHelper.getConnection(app);
        // Seeded media files live here, under the app's files directory.
        dir = new File(app.getFilesDir(), "media");
        dir.mkdirs();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (io-thread work posts back there). */
    static void await(Callable<Boolean> cond) throws Exception {
        // Up to 250 polls of 20 ms, about 5 s. The final assertion evaluates cond once more, so a
        // timeout fails here.
        for (int i = 0; i < 250 && !cond.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(cond.call());
    }

    /**
     * Tab 0 is the browser. Started activities are cleared afterwards so that next() returns only
     * intents caused by the test's own actions.
     */
    CalderenActivity launch(int tab) {
        CalderenActivity activity = Robolectric.buildActivity(CalderenActivity.class).setup().get();
        idle();
        if (tab > 0) {
            ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(tab);
            idle();
        }
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    static RecyclerView list(Activity activity) {
        // Measuring and laying out at 480 by 800 makes the RecyclerView create its rows. Calling
        // it again after a change lays the list out anew.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    static CharSequence title(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).getTitle();
    }

    static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Picks an item of a row's overflow menu. */
    static void rowAction(RecyclerView list, int row, int id) {
        // Clicks the row's overflow button, takes the popup it opened, and calls the popup's item
        // listener directly with the chosen item.
        list.getChildAt(row).findViewById(R.id.overflow_view).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle();
    }

    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The intent inside the chooser a share started. */
    Intent shared() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    <T> List<T> rows(Class<T> type) {
        // Reads every row of the given type from the database.
        return cupboard().withDatabase(db).query(type).list();
    }

    /** A row that showed a thumbnail, bound again to the item at position, shows none. */
    static void rebindDropsThumbnail(RecyclerView list, int position) throws Exception {
        // The thumbnail is loaded off the main thread, so the test waits for it. The same holder
        // is then bound to a position whose item has no thumbnail, and the old image must be gone.
        // notifyDataSetChanged puts the list back in order for the next list() call.
        final ImageView thumbnail = (ImageView) list.getChildAt(0).findViewById(R.id.thumbnail_view);
        await(() -> thumbnail.getDrawable() != null);
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), position);
        idle();
        assertNull(thumbnail.getDrawable());
        list.getAdapter().notifyDataSetChanged();
    }

    File file(String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // 100 zero bytes, matching the size of 100 set on the seeded rows.
        out.write(new byte[100]);
        out.close();
        return file;
    }

    @Test
    public void bookmarksAreAddedListedPickedRemovedAndShared() throws Exception {
        final CalderenActivity activity = launch(0);
        PrivateWebView webView = (PrivateWebView) activity.findViewById(R.id.webView);
        // The default page the browser tab loaded is the first URL to bookmark.
        final String first = shadowOf(webView).getLastLoadedUrl();
        final String remove = app.getString(R.string.action_remove_from_bookmarks);

        menu(activity, R.id.action_bookmarks);
        // Adding a bookmark also saves a thumbnail file and finishes on another thread, so the
        // test waits for the menu title to switch to remove.
        await(() -> remove.equals(title(activity, R.id.action_bookmarks).toString()));
        Bookmark added = rows(Bookmark.class).get(0);
        assertEquals(first, added.getUrl());
        assertTrue(new File(added.getPhoto()).isFile());

        // the item toggles back: the row goes
        menu(activity, R.id.action_bookmarks);
        assertEquals(0, rows(Bookmark.class).size());
        assertEquals(app.getString(R.string.action_add_to_bookmarks), title(activity, R.id.action_bookmarks).toString());

        menu(activity, R.id.action_bookmarks);
        await(() -> remove.equals(title(activity, R.id.action_bookmarks).toString()));
        String second = "https://example.org/second";
        // After the page change, the next add bookmarks the second URL, giving two rows.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, second, null);
        idle();
        menu(activity, R.id.action_bookmarks);
        await(() -> rows(Bookmark.class).size() == 2);
        // A bookmark with no photo makes three rows and is the item at position 2 used by the
        // rebind check.
        cupboard().withDatabase(db).put(new Bookmark("https://example.org/bare"));

        menu(activity, R.id.action_show_bookmarks);
        Intent show = next();
        assertEquals(BookmarksActivity.class.getName(), show.getComponent().getClassName());
        BookmarksActivity screen = Robolectric.buildActivity(BookmarksActivity.class, show).setup().get();
        idle();
        RecyclerView list = list(screen);
        assertEquals(3, list.getChildCount());
        assertEquals(first, ((TextView) list.getChildAt(0).findViewById(R.id.title_view)).getText().toString());
        rebindDropsThumbnail(list, 2);
        list = list(screen);

        rowAction(list, 0, R.id.action_share);
        assertEquals(first, shared().getStringExtra(Intent.EXTRA_TEXT));

        File thumbnail = new File(rows(Bookmark.class).get(0).getPhoto());
        // Removing a bookmark deletes its thumbnail file as well as its row. Afterwards the second
        // bookmark is at row 0.
        rowAction(list, 0, R.id.action_remove);
        assertFalse(thumbnail.exists());
        assertEquals(2, rows(Bookmark.class).size());
        assertEquals(2, list(screen).getChildCount());

        // Picking a row finishes the bookmarks screen with RESULT_OK and the URL in ARG_URL.
        // Handing that result to the main activity loads the URL in its web view.
        list(screen).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(second, result.getStringExtra("ARG_URL"));
        shadowOf(activity).receiveResult(show, Activity.RESULT_OK, result);
        idle();
        assertEquals(second, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void photosTabOpensGalleryAndRemovesAndSharesPhotos() throws Exception {
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = file("p" + i + ".png");
            PhotoFile photo = new PhotoFile();
            photo.setSavedPath(files[i].getPath());
            photo.setSrcUrl("https://example.org/p" + i + ".png");
            photo.setSize(100);
            cupboard().withDatabase(db).put(photo);
        }
        // Tab 2 is Photos. Its list holds the three seeded photos and an AdView inside ad_view.
        CalderenActivity activity = launch(2);
        RecyclerView list = list(activity);
        assertEquals(3, list.getChildCount());
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view)).getChildAt(0) instanceof AdView);

        // The gallery opens at the clicked position, so row 1 starts at index 1 and the counter
        // reads "2 of 3".
        list.getChildAt(1).performClick();
        Intent open = next();
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        idle();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.view_pager);
        TextView counter = (TextView) gallery.findViewById(R.id.indicator);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 3", counter.getText().toString());
        pager.setCurrentItem(2);
        idle();
        assertEquals("3 of 3", counter.getText().toString());

        PhotoView image = (PhotoView) pager.findViewById(R.id.image_view);
        // Each tap on the image toggles the action bar: the first tap hides it and the second
        // shows it again.
        image.getOnViewTapListener().onViewTap(image, 1, 1);
        assertFalse(gallery.getSupportActionBar().isShowing());
        image.getOnViewTapListener().onViewTap(image, 1, 1);
        assertTrue(gallery.getSupportActionBar().isShowing());

        rowAction(list, 0, R.id.action_share_photo);
        Intent share = shared();
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Removal deletes the photo's file and row.
        rowAction(list, 0, R.id.action_remove);
        assertFalse(files[0].exists());
        assertEquals(2, rows(PhotoFile.class).size());
        assertEquals(2, list(activity).getChildCount());
    }

    @Test
    public void videosTabPlaysInAppOrOutsideAndMarksUnplayableFiles() throws Exception {
        File[] files = new File[2];
        for (int i = 0; i < 2; i++) {
            files[i] = file("v" + i + ".mp4");
            VideoFile video = new VideoFile();
            video.setSavedPath(files[i].getPath());
            video.setFileName(files[i].getName());
            video.setSrcUrl("https://example.org/v" + i + ".mp4");
            video.setSize(100);
            // Only v0 gets an 8 by 8 PNG thumbnail, so binding row 0 to position 1 must clear the
            // image.
            if (i == 0) {
                File thumbnail = new File(dir, "t0.png");
                FileOutputStream out = new FileOutputStream(thumbnail);
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                video.setThumbnailPath(thumbnail.getPath());
            }
            cupboard().withDatabase(db).put(video);
        }
        CalderenActivity activity = launch(3);
        RecyclerView list = list(activity);
        assertEquals(2, list.getChildCount());
        rebindDropsThumbnail(list, 1);
        list = list(activity);
        assertEquals("v1.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.title_view)).getText().toString());

        // The built-in player is used at first: PlayerActivity receives the file's path as its
        // data.
        list.getChildAt(0).performClick();
        Intent play = next();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(files[0].getPath(), play.getData().getPath());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PrefUtils.PREF_USE_BUILT_IN_PLAYER, false).commit();
        list.getChildAt(1).performClick();
        Intent external = next();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("video/*", external.getType());
        assertTrue(external.getData().getPath().endsWith("v1.mp4"));

        // the built-in player fails: the file is marked and handed to an external player
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view);
        shadowOf(videoView).getOnErrorListener().onError(null, 1, 0);
        assertTrue(rows(VideoFile.class).get(0).isUseExternalPlayer());
        assertFalse(rows(VideoFile.class).get(1).isUseExternalPlayer());
        Intent handed = next();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertTrue(handed.getData().getPath().endsWith("v0.mp4"));
        assertTrue(player.isFinishing());

        rowAction(list, 1, R.id.action_share_video);
        assertEquals("video/*", shared().getType());

        // Removing one of the two videos leaves one row, and the empty view stays hidden. Removing
        // the last row shows it.
        rowAction(list, 1, R.id.action_remove);
        assertFalse(files[1].exists());
        assertEquals(1, rows(VideoFile.class).size());
        assertEquals(1, list(activity).getChildCount());
        View empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.GONE, empty.getVisibility());
        rowAction(list(activity), 0, R.id.action_remove);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
