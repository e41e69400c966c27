/*
 * Wraps a WebView so that page loads follow the privacy preferences and the media a page fetches
 * is collected. The constructor injects ApplicationPreferences, installs both client classes,
 * applies the current settings and subscribes to preference changes; performExitCleanUp ends that
 * subscription. Every resource the page loads passes through onResourceLoaded, which keeps one
 * entry per video or image URL and fetches its size off the main thread. Page start, progress,
 * favicon and each found video go to the single listener when one is set.
 */
package com.calderen.ui.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calderen.CalderenApplication;
import com.calderen.data.ApplicationPreferences;
import com.calderen.data.model.Media;
import com.calderen.utils.PrefUtils;
import com.calderen.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * A WebView that applies the privacy preferences, reports page events to its listener and
 * collects the videos and images the current page loads.
 */
public class PrivateWebView extends WebView implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Inject ApplicationPreferences applicationPreferences;

    /**
     * Optional: every callback checks it for null, so events before setOnSaveItWebViewEvents are
     * lost.
     */
    OnWebViewEventsListener listener;
    // Replaced (not cleared) on each page start, so sizes fetched for an older page are dropped.
    List<Media> videoList = new ArrayList<>();
    List<Media> imageList = new ArrayList<>();
    /**
     * Media URLs already seen on the current page; cleared, not replaced, on page start.
     */
    final Set<String> foundUrls = new HashSet<>();

    public PrivateWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CalderenApplication.get().component().inject(this);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new PrivateWebViewClient());
        setWebChromeClient(new PrivateWebChromeClient());
        applySettings();
        applicationPreferences.addListener(this);
    }

    public void setOnSaveItWebViewEvents(OnWebViewEventsListener listener) {
        this.listener = listener;
    }

    public List<Media> getVideoList() {
        // Returns the live list of the current page; after the next page start, a caller's
        // reference still points to the old page's list.
        return videoList;
    }

    public List<Media> getImageList() {
        return imageList;
    }

    /** Adds the DNT header and blanks X-Requested-With as the privacy settings say. */
    @Override
    public void loadUrl(String url) {
        Map<String, String> headers = new HashMap<>();
        if (PrefUtils.getDoNotTrackEnabled(getContext())) {
            headers.put("DNT", "1");
        }
        if (PrefUtils.getRemoveIdentifyingHeadersEnabled(getContext())) {
            headers.put("X-Requested-With", "");
        }
        super.loadUrl(url, headers);
    }

    private void applySettings() {
        Context context = getContext();
        WebSettings settings = getSettings();
        settings.setGeolocationEnabled(PrefUtils.getLocationEnabled(context));
        settings.setSavePassword(PrefUtils.getSavePasswordsEnabled(context));
        // Third-party cookies are accepted exactly when the block preference is off.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this,
                !PrefUtils.getBlockThirdPartyCookiesEnabled(context));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key reapplies all three settings; keys unrelated to them leave the settings as they
        // were.
        applySettings();
    }

    /** Clears what the clear-on-exit settings say and stops listening to preferences. */
    public void performExitCleanUp() {
        Context context = getContext();
        if (PrefUtils.getClearCacheExit(context)) {
            clearCache(true);
        }
        if (PrefUtils.getClearCookiesExitEnabled(context)) {
            CookieManager.getInstance().removeAllCookies(null);
        }
        if (PrefUtils.getClearWebStorageExitEnabled(context)) {
            WebStorage.getInstance().deleteAllData();
        }
        if (PrefUtils.getClearHistoryExitEnabled(context)) {
            clearHistory();
        }
        applicationPreferences.removeListener(this);
    }

    /** A video or image URL, once per page: its size is fetched, then it is listed. */
    void onResourceLoaded(final String url) {
        String mimeType = Utils.getMimeType(url);
        // URLs whose type cannot be told from the URL are ignored.
        if (mimeType == null) {
            return;
        }
        final boolean video = mimeType.startsWith("video/");
        // && binds tighter than ||, so a non-media URL returns before foundUrls.add runs and never
        // enters the set. Example: one video URL loaded twice on a page makes add return true the
        // first time and false the second, so it is listed once.
        if (!video && !mimeType.startsWith("image/") || !foundUrls.add(url)) {
            return;
        }
        // The list is captured now, so the size result goes into the list of the page that loaded
        // the resource.
        final List<Media> list = video ? videoList : imageList;
        // fetchSize does network I/O, so it runs on the io scheduler; the result comes back on the
        // main thread, where the lists and the listener are used.
        Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                return fetchSize(url);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long size) {
                        // If a new page started while the size was being fetched, both fields now
                        // point at new lists and this result is dropped.
                        if (list != videoList && list != imageList) {
                            return;
                        }
                        Media media = new Media(url);
                        media.size = size;
                        if (!video) {
                            media.photo.photoUrl = url;
                        }
                        list.add(media);
                        if (video && listener != null) {
                            listener.onVideoFound(media);
                        }
                    }
                });
    }

    /** Content-Length from a HEAD request, -1 when unknown. */
    static long fetchSize(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD asks for the headers only, so the body is not downloaded.
            connection.setRequestMethod("HEAD");
            try {
                // getContentLength is -1 when the header is missing or exceeds the int range; a
                // header of 2048 returns 2048.
                return connection.getContentLength();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Timber.w("No size for %s: %s", url, e);
            // Any failure, such as a malformed URL or a network error, gives -1, the same as an
            // unknown length.
            return -1;
        }
    }

    class PrivateWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            videoList = new ArrayList<>();
            imageList = new ArrayList<>();
            // Clearing foundUrls lets the same media URL be found again on the new page.
            foundUrls.clear();
            if (listener != null) {
                listener.onUrlStartedLoading(url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            onResourceLoaded(url);
        }
    }

    class PrivateWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) {
                listener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (listener != null) {
                listener.onReceivedIcon(icon);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location only while the preference is on; the false retain flag keeps the
            // answer from being remembered, so each prompt checks the preference again.
            callback.invoke(origin, PrefUtils.getLocationEnabled(getContext()), false);
        }
    }

    /**
     * Callbacks to the host; onVideoFound arrives on the main thread, after that video's size
     * fetch.
     */
    public interface OnWebViewEventsListener {
        void onVideoFound(Media video);

        void onReceivedIcon(Bitmap favicon);

        void onProgressChanged(int progress);

        void onUrlStartedLoading(String url);
    }
}
