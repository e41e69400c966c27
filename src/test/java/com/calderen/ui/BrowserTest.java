/*
 * Tests CalderenActivity's browser tab under Robolectric, with no real page loading. The WebView
 * client callbacks (page started, resource loaded, icon, progress) are fired by hand through the
 * shadow WebView, and the tests read back what the shadow recorded: the last URL, extra headers,
 * and reload and navigation counts. A local HttpServer started in setUp answers every path with
 * only a Content-Length value, 2000000 for paths containing b.mp4 and 1000 otherwise, so that
 * sizes looked up for found media can be checked. Downloads and opened screens are observed as
 * intents queued on the shadow application and activity.
 */
package com.calderen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.calderen.R;
import com.calderen.data.model.DownloadItem;
import com.calderen.download.DownloadService;
import com.calderen.ui.activities.AvailableDownloadsActivity;
import com.calderen.ui.activities.CalderenActivity;
import com.calderen.ui.views.PrivateWebView;
import com.calderen.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    ActivityController<CalderenActivity> controller;
    CalderenActivity activity;
    PrivateWebView webView;
    EditText urlView;
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // Set before any activity is built, so every test starts with pref_first_run false.
        prefs().edit().putBoolean("pref_first_run", false).commit();
        MimeTypeMap map = MimeTypeMap.getSingleton();
        // Robolectric's MimeTypeMap starts with no mappings. These two let .mp4 and .png resources
        // be classed as video and image, while .css stays unmapped.
        shadowOf(map).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(map).addExtensionMimeTypeMapping("png", "image/png");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The only size information is the Content-Length value. b.mp4 gets a different size
            // so that its row can be told apart from the 1000-byte ones.
            exchange.getResponseHeaders().set("Content-Length",
                    exchange.getRequestURI().getPath().contains("b.mp4") ? "2000000" : "1000");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The webView and
     * urlView fields are only valid after this call, and every test calls it before using the
     * helpers that read them.
     */
    void launch(Intent intent) {
        controller = Robolectric.buildActivity(CalderenActivity.class, intent).setup();
        idle();
        activity = controller.get();
        webView = (PrivateWebView) activity.findViewById(R.id.webView);
        urlView = (EditText) activity.findViewById(R.id.urlView);
    }

    /**
     * Imitates the Go key on the URL bar. It returns whatever URL the shadow last recorded, so
     * input that loads nothing returns the previous URL.
     */
    String go(String input) {
        urlView.setText(input);
        urlView.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    RoboWebSettings settings() {
        return (RoboWebSettings) webView.getSettings();
    }

    void menu(int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Fails the test if the toolbar menu did not handle the item.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /**
     * Pages never load in Robolectric, so the page-start callback is invoked directly on the
     * WebView's own client.
     */
    void pageStarted(String url) {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        idle();
    }

    /** Loads resources as the page would, then waits for their sizes to be fetched. */
    void loadResources(int expected, String... urls) throws InterruptedException {
        // Each URL goes through the WebView's own client, just as resource loads of a real page
        // would.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        for (String url : urls) {
            client.onLoadResource(webView, url);
        }
        // Sizes are fetched on other threads and posted back. The loop makes up to 250 polls of 20
        // ms, about 5 s, idling the main looper until videos plus images reach expected.
        for (int i = 0; i < 250 && webView.getVideoList().size() + webView.getImageList().size() < expected; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected, webView.getVideoList().size() + webView.getImageList().size());
    }

    /**
     * Takes the next service intent the app queued on the shadow application.
     */
    static Intent nextService() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedService();
    }

    static String downloadUrl(Intent service) {
        return ((DownloadItem) service.getSerializableExtra(DownloadService.EXTRA_DOWNLOAD_INFO)).getUrl();
    }

    @Test
    public void urlBarLoadsUrlsHostsAndSearches() {
        prefs().edit().putString("pref_search_engine", "https://search.test/?q=").commit();
        launch(new Intent(Intent.ACTION_MAIN));
        // With no URL in the launch intent, the activity loads this default page.
        assertEquals("http://www.google.com", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://example.org/a", go("https://example.org/a"));
        assertEquals("http://example.org", go("example.org"));
        // Text with a space is appended, unencoded, to the search engine set in the preferences.
        assertEquals("https://search.test/?q=two words", go("two words"));
        // Empty input loads nothing, so the last URL is still the previous search.
        assertEquals("https://search.test/?q=two words", go(""));
    }

    @Test
    public void viewIntentOpensItsUrl() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/v")));
        assertEquals("https://example.org/v", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageOutlivesRecreationWhileAnotherTabShows() {
        launch(new Intent(Intent.ACTION_MAIN));
        // The page is started on tab 0, and another tab is showing when the activity is recreated.
        pageStarted("https://example.org/kept");
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(1);
        idle();
        controller.recreate();
        idle();
        // recreate() builds a new activity instance, so the reference must be fetched again before
        // using its views.
        activity = controller.get();
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(0);
        idle();
        // The web view is looked up only after returning to tab 0, and it must show the page
        // started before recreation.
        webView = (PrivateWebView) activity.findViewById(R.id.webView);
        assertEquals("https://example.org/kept", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageEventsDriveUrlBarFaviconProgressAndBack() {
        launch(new Intent(Intent.ACTION_MAIN));
        pageStarted("https://example.org/p");
        assertEquals("https://example.org/p", urlView.getText().toString());

        // A 64 by 64 icon is shown as a 48 by 48 favicon at index 0, the left drawable of the URL
        // bar.
        shadowOf(webView).getWebChromeClient().onReceivedIcon(webView, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        BitmapDrawable favicon = (BitmapDrawable) urlView.getCompoundDrawables()[0];
        assertEquals(48, favicon.getBitmap().getWidth());
        assertEquals(48, favicon.getBitmap().getHeight());
        // the clear button stays next to the favicon and still empties the bar
        assertNotNull(urlView.getCompoundDrawables()[2]);
        // The tap lands 2 px inside the right edge of the content area, on the drawable at index
        // 2, at y 5. A down followed by an up counts as a click on the clear button.
        float x = urlView.getWidth() - urlView.getPaddingRight() - 2;
        urlView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        urlView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", urlView.getText().toString());

        View progressBar = activity.findViewById(R.id.progressBar);
        // The bar is visible at 40 and becomes INVISIBLE, not GONE, at 100.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, progressBar.getVisibility());

        // Back moves back in the web view while it can; once it cannot, back finishes the
        // activity.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuNavigatesSharesAndSwitchesToDesktopSite() {
        launch(new Intent(Intent.ACTION_MAIN));
        pageStarted("https://example.org/m");
        ShadowWebView shadow = shadowOf(webView);
        // Two history entries give the back and forward items something to act on.
        shadow.pushEntryToHistory("https://example.org/1");
        shadow.pushEntryToHistory("https://example.org/m");
        menu(R.id.action_refresh);
        assertEquals(1, shadow.getReloadInvocations());
        menu(R.id.action_back);
        assertEquals(1, shadow.getGoBackInvocations());
        menu(R.id.action_forward);
        assertEquals(1, shadow.getGoForwardInvocations());

        menu(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/m", share.getStringExtra(Intent.EXTRA_TEXT));

        // Desktop site switches to a user agent containing "Macintosh" and reloads, so the reload
        // count goes from 1, set by the refresh above, to 2. Picking it again restores a user
        // agent containing "Android" and reloads once more, giving 3.
        menu(R.id.action_desktop_site);
        assertTrue(webView.getSettings().getUserAgentString().contains("Macintosh"));
        assertEquals(2, shadow.getReloadInvocations());
        menu(R.id.action_desktop_site);
        assertTrue(webView.getSettings().getUserAgentString().contains("Android"));
        assertEquals(3, shadow.getReloadInvocations());
    }

    @Test
    public void privacySettingsApplyAndChangesTakeEffect() {
        // With history clearing on exit turned off, the exit below must leave history alone.
        prefs().edit().putBoolean("clearHistoryExit", false).commit();
        launch(new Intent(Intent.ACTION_MAIN));
        // The additional headers sent with the first load carry DNT "1" and an empty
        // X-Requested-With value.
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals("1", headers.get("DNT"));
        assertEquals("", headers.get("X-Requested-With"));
        assertFalse(settings().getGeolocationEnabled());
        assertFalse(webView.getSettings().getSavePassword());

        // Flipping the four privacy preferences while the activity runs must change the next
        // load's headers and the web view settings without a relaunch.
        prefs().edit().putBoolean("doNotTrack", false).putBoolean("removeIdentifyingHeaders", false)
                .putBoolean("location", true).putBoolean("passwords", true).commit();
        idle();
        go("https://example.org/b");
        headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertNull(headers.get("DNT"));
        assertNull(headers.get("X-Requested-With"));
        assertTrue(settings().getGeolocationEnabled());
        assertTrue(webView.getSettings().getSavePassword());

        // exit: cache and cookies cleared, history kept as set; preferences no longer followed
        CookieManager.getInstance().setCookie("https://example.org", "a=b");
        // Destroying the activity is the exit that clears cache and cookies.
        controller.pause().stop().destroy();
        idle();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(shadowOf(webView).didClearCacheIncludeDiskFiles());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertFalse(shadowOf(webView).wasClearHistoryCalled());
        // After destroy, the location preference is no longer followed, so geolocation stays
        // enabled.
        prefs().edit().putBoolean("location", false).commit();
        idle();
        assertTrue(settings().getGeolocationEnabled());
    }

    @Test
    public void foundMediaShowInStripAndAllListWithSizesAndDownloadButtons() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        pageStarted(base + "/page");
        View strip = activity.findViewById(R.id.potential_downloads_view);
        assertEquals(View.GONE, strip.getVisibility());
        // Five loads give three entries: a.mp4 is counted once, b.mp4 is the second video, c.png
        // is the image, and style.css has no mapped MIME type.
        loadResources(3, base + "/a.mp4", base + "/a.mp4", base + "/b.mp4", base + "/c.png", base + "/style.css");
        assertEquals(2, webView.getVideoList().size());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_more_downloads_view).getVisibility());

        // The show-more view opens AvailableDownloadsActivity, which is built from the queued
        // intent with its extras.
        activity.findViewById(R.id.show_more_downloads_view).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvailableDownloadsActivity.class.getName(), all.getComponent().getClassName());
        AvailableDownloadsActivity list = Robolectric.buildActivity(AvailableDownloadsActivity.class, all).setup().get();
        idle();
        RecyclerView recyclerView = findRecyclerView(list.getWindow().getDecorView());
        // The list is measured and laid out by hand at 480 by 2000 so that the RecyclerView
        // creates a child for each of the three entries.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
        assertEquals(3, recyclerView.getChildCount());
        String rows = "";
        for (int i = 0; i < 3; i++) {
            View row = recyclerView.getChildAt(i);
            rows += ((TextView) row.findViewById(R.id.title_view)).getText() + " "
                    + ((TextView) row.findViewById(R.id.size_view)).getText() + "|";
        }
        // Row order is not fixed, so each title and size pair is checked against the joined text
        // of all rows, with sizes formatted from the server's Content-Length values.
        assertTrue(rows, rows.contains(base + "/a.mp4 " + Utils.humanReadableByteCount(1000, true)));
        assertTrue(rows, rows.contains(base + "/b.mp4 " + Utils.humanReadableByteCount(2000000, true)));
        assertTrue(rows, rows.contains(base + "/c.png " + Utils.humanReadableByteCount(1000, true)));

        View row = recyclerView.getChildAt(0);
        // After a click the row hides its download button and queues a DownloadService intent for
        // the URL shown in the row.
        row.findViewById(R.id.download_button).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.download_button).getVisibility());
        String title = ((TextView) row.findViewById(R.id.title_view)).getText().toString();
        assertEquals(title, downloadUrl(nextService()));

        // the strip's own download button
        activity.findViewById(R.id.potential_download_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.potential_download_button).getVisibility());
        assertTrue(downloadUrl(nextService()).endsWith(".mp4"));

        // a new page clears the lists and the strip
        pageStarted(base + "/next");
        assertTrue(webView.getVideoList().isEmpty());
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void youTubePageWarnsAndHidesFoundVideos() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        // A YouTube page shows the error_youtube text in a snackbar.
        pageStarted("https://www.youtube.com/watch?v=1");
        TextView snackbar = (TextView) activity.findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.error_youtube), snackbar.getText().toString());
        // The video is still found and counted, but on this page the strip stays hidden.
        loadResources(1, base + "/y.mp4");
        assertEquals(View.GONE, activity.findViewById(R.id.potential_downloads_view).getVisibility());
    }

    @Test
    public void longPressedImageOffersSaveImage() {
        launch(new Intent(Intent.ACTION_MAIN));
        // A long press on an image is imitated by giving the shadow an IMAGE_TYPE hit test result
        // before the context menu is built.
        shadowOf(webView).setHitTestResult(
                ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://example.org/i.png"));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        webView.createContextMenu(menu);
        assertEquals("Save Image", menu.findItem(1).getTitle().toString());
        // Item id 1 is the Save Image entry, and picking it queues a download of the image URL.
        menu.performIdentifierAction(1, 0);
        assertEquals("https://example.org/i.png", downloadUrl(nextService()));
    }

    /**
     * Searches depth-first and returns the first RecyclerView found, or null if the tree has none.
     */
    static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
