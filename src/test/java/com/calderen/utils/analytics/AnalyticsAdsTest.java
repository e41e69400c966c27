/*
 * These Robolectric tests cover the app's analytics fan-out and the rules for when interstitial
 * ads are asked for and shown. Before each test, the default preferences are set to skip the first
 * run and to start on a local address, then CalderenActivity is built and the main looper is
 * drained. The tests check that Analytics.list holds the three service types and that a throwing
 * service placed first does not keep the others from recording. They also check that the browser
 * fragment's interstitial is armed only from the second page start and that PrefUtils.shouldShowAd
 * enforces a gap between ads. The last test checks that the browser fragment still asks for ads
 * after a back-stack pop and gives up its view when replaced.
 */
package com.calderen.utils.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import com.calderen.R;
import com.calderen.ui.activities.CalderenActivity;
import com.calderen.ui.activities.GalleryActivity;
import com.calderen.utils.PrefUtils;
import com.calderen.utils.analytics.services.answers.AnswersService;
import com.calderen.utils.analytics.services.flurry.FlurryService;
import com.calderen.utils.analytics.services.google.AnalyticsTrackers;
import com.calderen.utils.analytics.services.google.GoogleAnalyticsService;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Analytics services and ads. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdsTest {

    CalderenActivity activity;

    /**
     * The paused main looper keeps posted work queued, and idle runs whatever is due, so work
     * posted by the activity or fragments finishes before the assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        // commit writes synchronously, so the activity built on the next line already sees these
        // values.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_first_run", false).putString("pref_default_web_page", "http://127.0.0.1:9/").commit();
        activity = Robolectric.buildActivity(CalderenActivity.class).setup().get();
        idle();
    }

    @Test
    public void startRegistersTheThreeServicesAndAFailingOneStopsNoOther() {
        Set<Class<?>> registered = new HashSet<>();
        // Classes are collected rather than instances, so the check does not depend on list order
        // or on duplicates.
        for (AnalyticsService s : Analytics.list) {
            registered.add(s.getClass());
        }
        assertTrue(registered.contains(AnswersService.class));
        assertTrue(registered.contains(FlurryService.class));
        assertTrue(registered.contains(GoogleAnalyticsService.class));
        assertTrue(FlurryAgent.isSessionActive());

        AnalyticsService failing = new AnalyticsService() {
            @Override
            public void event(String event, String extra) {
                throw new IllegalStateException("event");
            }

            @Override
            public void screen(String screen) {
                throw new IllegalStateException("screen");
            }
        };
        // Index 0 puts the throwing service ahead of the real ones, so the log lines and tracker
        // value asserted below prove that later services still ran after the exception.
        Analytics.list.add(0, failing);
        try {
            Analytics.screen("TestScreen");
            Analytics.event("download", "http://127.0.0.1:9/v.mp4");
        } finally {
            Analytics.list.remove(failing);
        }
        List<String> answers = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            answers.add(item.msg);
        }
        // These strings show how Answers records calls: a screen becomes "content view screen
        // <name>", and an event becomes "custom <event> {extra=<extra>}".
        assertTrue(answers.contains("content view screen TestScreen"));
        assertTrue(answers.contains("custom download {extra=http://127.0.0.1:9/v.mp4}"));
        // "&cd" is the screen-name field of the Google Analytics tracker, so this shows that
        // screen() reached the APP tracker.
        assertEquals("TestScreen", AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).get("&cd"));
    }

    @Test
    public void interstitialsSkipTheFirstPageAndShowAtMostOnceAMinute() {
        Context context = RuntimeEnvironment.getApplication();
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // interstitialAd is a private field of the fragment tagged BROWSER_FRAGMENT and is read by
        // reflection.
        InterstitialAd browserAd = ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentByTag("BROWSER_FRAGMENT"), "interstitialAd");
        // Calls the WebViewClient directly, so no page is actually loaded. A null ad listener here
        // means that no ad was requested.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/", null);
        idle();
        assertNull("no ad asked for on the first page", browserAd.getAdListener());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/next", null);
        idle();
        assertNotNull(browserAd.getAdListener());

        // Trace: a last display 30000 ms before now gives false, and 61000 ms before gives true,
        // so the allowed gap lies between those two values.
        assertTrue(PrefUtils.shouldShowAd(context, new Date()));
        long now = System.currentTimeMillis();
        PrefUtils.setLastAdDisplayTime(context, new Date(now - 30000));
        assertFalse(PrefUtils.shouldShowAd(context, new Date(now)));
        PrefUtils.setLastAdDisplayTime(context, new Date(now - 61000));
        assertTrue(PrefUtils.shouldShowAd(context, new Date(now)));

        // BaseActivity.showInterstitial (the gallery asks on open): a loaded ad shows only when allowed.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        InterstitialAd ad = ReflectionHelpers.getField(gallery, "mInterstitialAd");
        assertEquals(context.getString(R.string.admob_interstitial_id), ad.getAdUnitId());
        PrefUtils.setLastAdDisplayTime(context, new Date(now - 30000));
        // Calling onAdLoaded stands in for a finished load. While ads are blocked, the stored time
        // stays at now - 30000; once they are allowed, showing the ad stores the current time,
        // which is at least now.
        ad.getAdListener().onAdLoaded();
        assertEquals(now - 30000, PrefUtils.getLastAdDisplayTime(context).getTime());
        PrefUtils.setLastAdDisplayTime(context, new Date(now - 61000));
        ad.getAdListener().onAdLoaded();
        assertTrue(PrefUtils.getLastAdDisplayTime(context).getTime() >= now);
    }

    @Test
    public void browserBackFromTheBackStackAsksForAdsAndLetsItsViewGoAgain() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment browser = manager.findFragmentByTag("BROWSER_FRAGMENT");
        // Adding to the back stack tears down only the browser fragment's view, and the pop
        // recreates it.
        manager.beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        manager.popBackStackImmediate();
        // The WebView is looked up again because the pop rebuilt the fragment's view.
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/", null);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:9/next", null);
        idle();
        // The fragment instance captured before the swap still arms its ad from the rebuilt view's
        // second page start.
        assertNotNull(((InterstitialAd) ReflectionHelpers.getField(browser, "interstitialAd")).getAdListener());
        // Without the back stack, the replacement removes the browser fragment for good, so its
        // view must be released.
        manager.beginTransaction().replace(R.id.container, new Fragment()).commit();
        manager.executePendingTransactions();
        assertNull(browser.getView());
    }
}
