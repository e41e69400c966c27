/*
 * Drives a real download against TestServer, whose slow chunked responses keep it unfinished while
 * the test pauses, resumes and cancels it. The static helpers and row buttons queue
 * DownloadService intents on the shadow application; started pulls each one off and checks it, and
 * the test then passes it to a service instance through onStartCommand by hand. The download's
 * state is read back from DownloadManager's list through status, and TestServer.await idles the
 * main looper until the badge, the row in the downloads tab, or the download state catches up. The
 * steps run in order: start, badge check, pause, open tab, resume from the row, pause, and cancel.
 */
package com.calderen.ui;

import static com.calderen.download.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.calderen.R;
import com.calderen.data.model.DownloadItem;
import com.calderen.download.DownloadService;
import com.calderen.download.TestServer;
import com.calderen.ui.activities.CalderenActivity;
import com.calderen.ui.views.DownloadView;
import com.calderen.utils.PrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTabTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Searches depth-first and returns the first DownloadView under view, or null when the
     * downloads tab shows no row.
     */
    private static DownloadView findRow(View view) {
        if (view instanceof DownloadView) {
            return (DownloadView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DownloadView row = findRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The next intent the app started for DownloadService (ads start others), checked for action and URL. */
    private Intent started(String action, String url) {
        // Intents for other services are skipped. If no DownloadService intent was queued, the
        // queue runs out and the loop fails on the null intent instead of at an assertion.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getComponent() == null
                || !intent.getComponent().getClassName().equals(DownloadService.class.getName()));
        assertEquals(action, intent.getAction());
        assertEquals(url, ((DownloadItem) intent.getSerializableExtra(DownloadService.EXTRA_DOWNLOAD_INFO)).getUrl());
        return intent;
    }

    /**
     * Returns -1 when no download has that URI, for example after a cancel that removed it.
     */
    private static int status(String url) {
        for (DownloadInfo info : DownloadManager.getInstance().getAllDownloads()) {
            if (info.getUri().equals(url)) {
                return info.getStatus();
            }
        }
        return -1;
    }

    @Test
    public void badgeAndDownloadsTabWithLiveRowControls() throws Exception {
        // The downloaded file goes under the temporary folder, which JUnit deletes after the test.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PrefUtils.PREF_EXTERNAL_FILES_DIR, tmp.getRoot().getAbsolutePath())
                .putBoolean(PrefUtils.PREF_FIRST_RUN, false).commit();
        TestServer server = new TestServer();
        // DownloadManager is a shared instance, so downloads left from other tests are cancelled
        // first.
        DownloadManager.getInstance().cancelAll();
        final CalderenActivity activity = Robolectric.buildActivity(CalderenActivity.class).setup().get();
        // The service is only created. Each command below is delivered by hand, with start ids 1
        // to 4 in order.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        final String url = server.url("/tab.mp4");

        DownloadService.startDownload(activity, new DownloadItem(url));
        service.onStartCommand(started(DownloadService.ACTION_DOWNLOAD, url), 0, 1);
        shadowOf(activity.getMainLooper()).idle();
        AHBottomNavigation navigation = (AHBottomNavigation) activity.findViewById(R.id.bottom_navigation);
        // Reads the navigation's private notifications array. Index 1 is the downloads tab, and
        // "1" counts the single download started.
        assertEquals("1", ((String[]) ReflectionHelpers.getField(navigation, "notifications"))[1]);
        DownloadService.pauseDownload(activity, new DownloadItem(url));
        service.onStartCommand(started(DownloadService.ACTION_PAUSE, url), 0, 2);
        // The pause takes effect on the download's own thread, so the test waits for STATUS_PAUSED
        // in DownloadManager.
        await(() -> status(url) == DownloadInfo.STATUS_PAUSED);

        navigation.setCurrentItem(1);
        // The row must exist and show the paused state before it is used. Both are looked up again
        // on each poll because the tab builds its views after switching.
        await(() -> findRow(activity.getWindow().getDecorView()) != null
                && text(findRow(activity.getWindow().getDecorView()), R.id.download_state)
                        .equals(app.getString(R.string.download_paused)));
        final DownloadView row = findRow(activity.getWindow().getDecorView());
        assertEquals("tab.mp4", text(row, R.id.download_name));
        assertEquals(app.getString(R.string.download_action_resume), text(row, R.id.download_pause));

        // While paused, this button resumes: it queues an ACTION_DOWNLOAD intent, and the button's
        // label turns back to pause once the download runs.
        row.findViewById(R.id.download_pause).performClick();
        service.onStartCommand(started(DownloadService.ACTION_DOWNLOAD, url), 0, 3);
        await(() -> text(row, R.id.download_pause).equals(app.getString(R.string.download_action_pause)));
        row.findViewById(R.id.download_pause).performClick();
        // This pause intent is only taken off the queue and checked, not delivered, so the cancel
        // below acts on a running download.
        started(DownloadService.ACTION_PAUSE, url);
        row.findViewById(R.id.download_cancel).performClick();
        service.onStartCommand(started(DownloadService.ACTION_CANCEL, url), 0, 4);
        // After the cancel is delivered, the row disappears from the tab.
        await(() -> findRow(activity.getWindow().getDecorView()) == null);
        server.stop();
    }
}
