/*
 * Exercises DownloadService end to end under Robolectric against a local TestServer. Each test
 * calls one of the service's static helpers and hands the intent it started to a service created
 * in setUp. The test then waits, with await, for the recorded events, for files in a temporary
 * download folder and for database rows. Events are kept in a CopyOnWriteArrayList because the
 * test thread polls it while entries may be added from other threads. Video and photo rows are
 * read back from the app's database through Cupboard.
 */
package com.calderen.download;

import static com.calderen.download.TestServer.BODY;
import static com.calderen.download.TestServer.await;
import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.CalderenSQLiteOpenHelper;
import com.calderen.data.events.DownloadProcessEvent;
import com.calderen.data.model.DownloadItem;
import com.calderen.data.model.PhotoFile;
import com.calderen.data.model.VideoFile;
import com.calderen.utils.PrefUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private TestServer server;
    private DownloadService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Downloads go to the temporary folder, where file() looks for them, and notifications
        // start off; only the failure test turns them on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PrefUtils.PREF_EXTERNAL_FILES_DIR, tmp.getRoot().getAbsolutePath())
                .putBoolean(PrefUtils.PREF_NOTIFICATIONS, false).commit();
        server = new TestServer();
        // DownloadManager is a singleton, so downloads left over from another test are cancelled
        // both here and in tearDown.
        DownloadManager.getInstance().cancelAll();
        service = Robolectric.buildService(DownloadService.class).create().get();
        // onEvent receives progress only through this registration; tearDown unregisters it so a
        // later test's events are not added to this instance.
        CalderenApplication.get().component().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        CalderenApplication.get().component().getEventBus().unregister(this);
        DownloadManager.getInstance().cancelAll();
        server.stop();
    }

    /** Records "name status" of each event as it is posted (the item keeps changing). */
    @Subscribe
    public void onEvent(DownloadProcessEvent event) {
        events.add(event.getDownloadItem().getName() + " " + event.getDownloadItem().getStatus());
    }

    interface Action {
        void run(Context context, DownloadItem item);
    }

    /** Calls a DownloadService helper, then hands the intent it started to the service. */
    private String send(Action action, String path) {
        action.run(app, new DownloadItem(server.url(path)));
        // The service is not started for real, so the intent the helper started is taken from the
        // shadow application and passed to onStartCommand by hand.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The full URL is returned so tests can match database rows and DownloadInfo URIs against
        // it.
        return server.url(path);
    }

    private File file(String name) {
        return new File(tmp.getRoot(), name);
    }

    private VideoFile video(String url) {
        // Cupboard's get returns null when no row matches, so await can poll this until the row
        // has been written.
        return cupboard().withDatabase(CalderenSQLiteOpenHelper.getConnection(app))
                .query(VideoFile.class).withSelection("srcUrl = ?", url).get();
    }

    @Test
    public void savesVideoAndImageWithEventsAndRecordsNoNotificationWhenOff() throws Exception {
        final String videoUrl = send(DownloadService::startDownload, "/clip.mp4");
        String imageUrl = send(DownloadService::startDownload, "/pic.jpg");
        // Both started downloads are counted on the badge as soon as they are sent.
        assertEquals(2, PrefUtils.getDownloadBadgeValue(app));

        // Besides status 6 for both files, the wait includes the video row, so the database write
        // has happened before the row is read.
        await(() -> events.contains("clip.mp4 6") && events.contains("pic.jpg 6") && video(videoUrl) != null);
        assertTrue(events.contains("clip.mp4 1"));
        assertTrue(events.contains("clip.mp4 3"));
        // Each saved file must match the server body byte for byte.
        assertArrayEquals(BODY, Files.readAllBytes(file("clip.mp4").toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(file("pic.jpg").toPath()));
        VideoFile video = video(videoUrl);
        assertEquals(file("clip.mp4").getAbsolutePath(), video.getSavedPath());
        assertEquals(BODY.length, video.getSize());
        assertNotNull(video.getThumbnailPath());
        // The domain expected on the photo row is the host of the local server URL.
        PhotoFile photo = cupboard().withDatabase(CalderenSQLiteOpenHelper.getConnection(app))
                .query(PhotoFile.class).withSelection("srcUrl = ? AND domainName = ?", imageUrl, "127.0.0.1").get();
        assertEquals(file("pic.jpg").getAbsolutePath(), photo.getSavedPath());
        assertEquals(0, notifications().size());
    }

    @Test
    public void pausedDownloadResumesToTheWholeFile() throws Exception {
        send(DownloadService::startDownload, "/movie.mp4");
        // Waiting for the first bytes means the pause below reaches a download that is already
        // running.
        await(() -> file("movie.mp4").length() > 0);
        send(DownloadService::pauseDownload, "/movie.mp4");
        await(() -> events.contains("movie.mp4 4"));
        long partial = file("movie.mp4").length();
        // A file shorter than the body shows the pause stopped the download before it ended.
        assertTrue(partial < BODY.length);

        // Starting the same URL again must carry the file on to the whole body.
        send(DownloadService::startDownload, "/movie.mp4");
        await(() -> events.contains("movie.mp4 6"));
        assertArrayEquals(BODY, Files.readAllBytes(file("movie.mp4").toPath()));
    }

    @Test
    public void cancelStopsAndDeletesThePartialFile() throws Exception {
        String url = send(DownloadService::startDownload, "/gone.mp4");
        await(() -> file("gone.mp4").length() > 0);
        send(DownloadService::cancelDownload, "/gone.mp4");
        // The badge drops to zero right after the cancel, before the file is gone.
        assertEquals(0, PrefUtils.getDownloadBadgeValue(app));
        await(() -> !file("gone.mp4").exists());
        // After the file disappears, the test waits 300 ms and checks again, so a late write that
        // recreated it would fail the test.
        Thread.sleep(300);
        assertFalse(file("gone.mp4").exists());
        assertFalse(events.contains("gone.mp4 6"));
        // No download entry may remain for the cancelled URL.
        for (DownloadInfo info : DownloadManager.getInstance().getAllDownloads()) {
            assertFalse(url.equals(info.getUri()));
        }
    }

    @Test
    public void missingFileFailsWithNotificationWhenOn() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(PrefUtils.PREF_NOTIFICATIONS, true).commit();
        send(DownloadService::startDownload, "/missing.jpg");
        // The missing path must end in status 5.
        await(() -> events.contains("missing.jpg 5"));
        List<Notification> posted = notifications();
        // Exactly one notification is posted, and it carries the download_failed title.
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.download_failed),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private List<Notification> notifications() {
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return manager.getAllNotifications();
    }
}
