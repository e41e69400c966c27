/*
 * Runs an in-app browser screen around a PrivateWebView: it loads a start page, turns the web
 * view's callbacks into UI updates and host notifications, and carries out the options-menu
 * actions (navigation, bookmarks, sharing, desktop mode, listing the media found on the page). The
 * web view calls back through the OnWebViewEventsListener methods implemented here, which drive
 * the progress bar, the potential-downloads strip, the YouTube snackbar and currentUrl. currentUrl
 * is the shared state: it comes from the arguments or the default page, is replaced on every page
 * start, and is read by bookmarking, sharing and the menu setup. Every page start after the first
 * may show an interstitial ad. Dagger injects fields in onAttach, ButterKnife binds views in
 * onCreateView, and both are released in onDestroyView.
 */
package com.calderen.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.model.Bookmark;
import com.calderen.data.model.DownloadItem;
import com.calderen.data.model.Media;
import com.calderen.download.DownloadService;
import com.calderen.ui.activities.AvailableDownloadsActivity;
import com.calderen.ui.activities.BookmarksActivity;
import com.calderen.ui.views.PotentialDownloadsView;
import com.calderen.ui.views.PrivateWebView;
import com.calderen.utils.AppConsts;
import com.calderen.utils.PrefUtils;
import com.calderen.utils.ShareUtils;
import com.calderen.utils.ThumbnailUtils;
import com.calderen.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Date;

import javax.inject.Inject;

import nl.nl2312.rxcupboard.RxDatabase;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class BrowserFragment extends Fragment implements PrivateWebView.OnWebViewEventsListener {

    /**
     * Injected in onAttach before any other use; serves the bookmark lookup in the menu setup and
     * the bookmark insert and delete.
     */
    @Inject RxDatabase rxDatabase;

    @Bind(R.id.webView) PrivateWebView webView;
    @Bind(R.id.progressBar) ProgressBar progressBar;
    @Bind(R.id.potential_downloads_view) PotentialDownloadsView potentialDownloadsView;

    /**
     * URL of the page being shown: taken from the "ARG_URL" argument or the default web page, then
     * overwritten by every onUrlStartedLoading call.
     */
    String currentUrl;
    InterstitialAd interstitialAd;
    /**
     * Flipped by the desktop-site menu item and re-applied to its checkbox each time the menu is
     * rebuilt; the retained instance keeps it across configuration changes.
     */
    boolean requestDesktopSite = false;
    /**
     * Filled by the bookmark query in initializeOptionsMenuItems; handleActionAddBookmark uses
     * this pair to choose between deleting and inserting.
     */
    Bookmark currentBookmark;
    boolean isCurrentUrlInBookmarks;
    /**
     * Holds only the bookmark-insert pipeline; its callbacks set it back to null, and
     * onDestroyView unsubscribes it if still running.
     */
    Subscription subscription;
    /**
     * Keeps the interstitial from showing for the very first page start, which is the initial
     * load.
     */
    boolean isFirstRun = true;
    OnBrowserEventsListener browserEventsListener;
    /**
     * Non-null exactly while the YouTube warning is on screen; onVideoFound checks it before
     * showing a video.
     */
    Snackbar youTubeSnackbar;

    /* Lifecycle */

    public static BrowserFragment newInstance(final String urlToLoad) {
        // The URL stored under "ARG_URL" becomes currentUrl in onCreate; if it is null, initViews
        // falls back to the default web page.
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("ARG_URL", urlToLoad);
        fragment.setArguments(args);
        return fragment;
    }

    public static BrowserFragment newInstance() {
        // With no arguments currentUrl stays null until initViews picks the default page.
        return new BrowserFragment();
    }

    @OnClick(R.id.show_more_downloads_view)
    public void onShowMoreDownloadsClicked() {
        startAllAvailableDownloadsActivity();
    }

    private void startAllAvailableDownloadsActivity() {
        // Copies the web view's current video and image lists into ArrayLists for the intent
        // extras; both the on-page button and the "all" menu action end here.
        Intent allDownloadsIntent = new Intent(getContext(), AvailableDownloadsActivity.class);
        allDownloadsIntent.putExtra(AppConsts.KEY_VIDEOS, new ArrayList(webView.getVideoList()));
        allDownloadsIntent.putExtra(AppConsts.KEY_IMAGES, new ArrayList(webView.getImageList()));
        startActivity(allDownloadsIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //handle BookmarksActivity results
        if (requestCode == AppConsts.REQUEST_BOOKMARK && resultCode == Activity.RESULT_OK) {
            // REQUEST_BOOKMARK is the request code that handleActionShowBookmarks passes, so only a
            // bookmark picked with RESULT_OK reaches this point, and its URL comes back under
            // "ARG_URL".
            String url = data.getStringExtra("ARG_URL");
            webView.loadUrl(url);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Must happen before the options menu is built or any bookmark action runs, because both
        // use rxDatabase.
        CalderenApplication.get().component().inject(this);

        // The listener is optional: a host that does not implement the interface gets no favicon
        // or URL events, and every use checks for null.
        if (context instanceof OnBrowserEventsListener) {
            browserEventsListener = (OnBrowserEventsListener) context;
        }

        // Only creates the ad and sets its unit id; loading is started lazily by showInterstitial.
        setupInterstitialAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance survives configuration changes, so currentUrl and
        // requestDesktopSite keep their values while the views are recreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            currentUrl = getArguments().getString("ARG_URL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        // Fills webView, progressBar and potentialDownloadsView; initViews relies on them being
        // bound.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A view that comes back from the back stack gets no onAttach, so the ad that
        // onDestroyView dropped is made again here.
        if (interstitialAd == null) {
            setupInterstitialAd();
        }
        initViews();
    }

    @Override
    public void onResume() {
        // webView is null once clearWebView has run in onDestroyView.
        if (webView != null) {
            webView.onResume();
        }
        Analytics.screen(getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending bookmark save so its callbacks no longer run after the view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Drops the load listener and the ad; while interstitialAd is null showInterstitial
        // returns early, and onAttach or onViewCreated creates a new one.
        interstitialAd.setAdListener(null);
        interstitialAd = null;
        // Runs before ButterKnife.unbind because it still needs the bound webView; it then clears
        // the field itself.
        clearWebView();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        browserEventsListener = null;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_browser, menu);

        initializeOptionsMenuItems(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Ids that handleOptionsMenuClicks does not handle fall through to the default handling.
        return handleOptionsMenuClicks(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        handleHitTestResult(menu);
    }

    private void handleHitTestResult(final ContextMenu menu) {
        // Describes the element last touched in the page; for the image types, getExtra carries
        // the image URL used below as the header and the download source.
        final WebView.HitTestResult result = webView.getHitTestResult();

        MenuItem.OnMenuItemClickListener handler = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // ID_SAVE_IMAGE is the "Save Image" item added below; the image URL becomes a
                    // DownloadItem handed to DownloadService.
                    case AppConsts.ID_SAVE_IMAGE:
                        DownloadService.startDownload(getContext(),
                                new DownloadItem(result.getExtra()));
                        break;
                }
                // Reports every click as consumed, including other ids.
                return true;
            }
        };

        // if the hit test result is an image
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle(result.getExtra());
            menu.add(0, AppConsts.ID_SAVE_IMAGE, 0, "Save Image").setOnMenuItemClickListener(handler);
        }
    }

    /* Actions */
    private boolean handleOptionsMenuClicks(final MenuItem item) {
        // Starts as true and only the default case clears it, so unknown items reach the default
        // handling in onOptionsItemSelected.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_back:
                webView.goBack();
                break;
            case R.id.action_forward:
                webView.goForward();
                break;
            case R.id.action_refresh:
                handleActionRefresh();
                break;
            case R.id.action_bookmarks:
                handleActionAddBookmark();
                break;
            case R.id.action_show_bookmarks:
                handleActionShowBookmarks();
                break;
            case R.id.action_all:
                handleActionAll();
                break;
            case R.id.action_share:
                handleActionShare();
                break;
            case R.id.action_desktop_site:
                handleActionDesktopSite(item);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void handleActionAll() {
        startAllAvailableDownloadsActivity();
    }

    private void handleActionShowBookmarks() {
        Intent showBookmarksIntent = new Intent(getContext(), BookmarksActivity.class);
        startActivityForResult(showBookmarksIntent, AppConsts.REQUEST_BOOKMARK);
    }

    private void handleActionRefresh() {
        webView.reload();
    }

    private void handleActionDesktopSite(MenuItem item) {
        // Flips the flag, mirrors it on the checkbox, then swaps the user-agent string between a
        // desktop-browser one and a mobile one.
        requestDesktopSite = !requestDesktopSite;
        item.setChecked(requestDesktopSite);

        if (requestDesktopSite) {
            webView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_6_8) AppleWebKit/536.11 (KHTML, like" +
                            " Gecko) Chrome/20.0.1132.47 Safari/536.11");
        } else {
            webView.getSettings().setUserAgentString(
                    "Mozilla/5.0 (Linux; U; Android 2.3.6; en-us; Nexus S Build/GRK39F) AppleWebKit/533.1" +
                            " (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1/TansoDL");
        }
        // The reload makes the current page load again under the new user agent.
        webView.reload();
    }

    private void handleActionAddBookmark() {
        // Works as a toggle whose direction comes from isCurrentUrlInBookmarks as set during the
        // last menu build.
        if (isCurrentUrlInBookmarks) {
            rxDatabase.delete(currentBookmark);
            // Invalidating the menu rebuilds it through initializeOptionsMenuItems, which queries
            // again and resets the title.
            getActivity().supportInvalidateOptionsMenu();
        } else {
            final Bookmark bookmark = new Bookmark(currentUrl);
            bookmark.setDateAdded(new Date());
            // Renders the web view into a thumbnail file, stores the path on the bookmark, then
            // saves it; onNext refreshes the menu so the title turns into "remove".
            subscription = ThumbnailUtils.generateBitmapFromViewObservable(webView)
                    .flatMap(new Func1<String, Observable<Bookmark>>() {
                        @Override
                        public Observable<Bookmark> call(String thumbnailPath) {
                            bookmark.setPhoto(thumbnailPath);
                            return rxDatabase.putRx(bookmark);
                        }
                    })
                    .subscribe(new Subscriber<Bookmark>() {
                        @Override
                        public void onCompleted() {
                            Timber.d("Bookmark added.");
                            subscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e("Error occurred: %s", e);
                            subscription = null;
                        }

                        @Override
                        public void onNext(Bookmark savedBookmark) {
                            getActivity().supportInvalidateOptionsMenu();
                        }
                    });
        }
    }

    private void handleActionShare() {
        ShareUtils.shareTextUrl(currentUrl, getContext());
    }

    private void initializeOptionsMenuItems(final Menu menu) {
        if (currentUrl != null) {
            rxDatabase.query(Bookmark.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<Bookmark, Boolean>() {
                        @Override
                        public Boolean call(Bookmark bookmark) {
                            return bookmark.getUrl().equals(currentUrl);
                        }
                    })
                    .subscribe(new Action1<Bookmark>() {
                        @Override
                        public void call(Bookmark bookmark) {
                            currentBookmark = bookmark;
                            isCurrentUrlInBookmarks = true;
                            menu.findItem(R.id.action_bookmarks)
                                    .setTitle(R.string.action_remove_from_bookmarks);
                        }
                    });
        }
        // These defaults describe "not bookmarked"; the query callback above switches the title
        // and the state fields when it finds a match.
        menu.findItem(R.id.action_bookmarks).setTitle(R.string.action_add_to_bookmarks);
        menu.findItem(R.id.action_desktop_site).setChecked(requestDesktopSite);
        isCurrentUrlInBookmarks = false;
        currentBookmark = null;
    }

    /* Utils */

    private void clearWebView() {
        // The null check turns repeat calls into no-ops.
        if (webView != null) {
            // Undoes initViews in reverse order: context-menu registration, event listener, then
            // the web view's own exit cleanup.
            unregisterForContextMenu(webView);
            webView.setOnSaveItWebViewEvents(null);
            webView.performExitCleanUp();
            webView = null;
        }
    }

    private void initViews() {
        registerForContextMenu(webView);
        webView.setOnSaveItWebViewEvents(this);
        // Only when no URL came from the arguments or an earlier page start.
        if (currentUrl == null) {
            currentUrl = PrefUtils.getDefaultWebPage(getContext());
            if (!currentUrl.contains("http")) {
                currentUrl = String.format("http://%s", currentUrl);
            }
        }
        webView.loadUrl(currentUrl);
    }

    protected void setupInterstitialAd() {
        // Needs a Context, so it is called from onAttach and onViewCreated; the ad is only loaded
        // later, on demand.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
    }

    @Override
    public void onVideoFound(final Media video) {
        // While the YouTube warning is up, videos reported by the web view are not shown in the
        // downloads strip.
        if (youTubeSnackbar == null) {
            //we should show video snackbars only if youtube snackbar is not shown
            potentialDownloadsView.bind(video);
        }
    }

    @Override
    public void onReceivedIcon(final Bitmap favicon) {
        if (browserEventsListener != null) {
            browserEventsListener.onFavIconReceived(favicon);
        }
    }

    /**
     * WebView callbacks
     */
    @Override
    public void onProgressChanged(final int progress) {
        //update progressBar
        progressBar.setProgress(progress);
        // Any value below 100 shows the bar and 100 hides it, so the bar appears again on the next
        // load.
        if (progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUrlStartedLoading(final String url) {
        if (browserEventsListener != null) {
            browserEventsListener.onUrlStartedLoading(url);
        }
        // Clears the strip for the new page before new finds are reported.
        potentialDownloadsView.hide();
        // Any URL containing "youtu" (both youtube.com and youtu.be) gets an indefinite warning;
        // moving to any other URL dismisses it.
        if (url.contains(AppConsts.YOUTUBE_URL)) {
            youTubeSnackbar = Snackbar.make(webView, R.string.error_youtube, Snackbar.LENGTH_INDEFINITE);
            youTubeSnackbar.show();
        } else if (youTubeSnackbar != null) {
            youTubeSnackbar.dismiss();
            youTubeSnackbar = null;
        }
        currentUrl = url;
        // Skipped only for the first page start, which is the initial load.
        if (!isFirstRun) {
            showInterstitial();
        }
        isFirstRun = false;
        // Rebuilding the menu re-runs the bookmark lookup against the new currentUrl.
        getActivity().supportInvalidateOptionsMenu();
    }

    protected void showInterstitial() {
        final Context context = getContext();
        // Returns early after onDestroyView, which nulls interstitialAd, or when the fragment has
        // no context.
        if (interstitialAd == null || context == null) {
            //requirements not met, abort and do nothing
            return;
        }
        // A loaded ad is shown only when PrefUtils.shouldShowAd allows it now, and the display
        // time is recorded; if nothing is loaded or loading, a load starts and the listener
        // decides when it completes.
        if (interstitialAd.isLoaded()) {
            if (PrefUtils.shouldShowAd(context, new Date())) {
                interstitialAd.show();
                PrefUtils.setLastAdDisplayTime(getContext(), new Date());
            }
        } else if (!interstitialAd.isLoading()) {
            // The request registers the device id from resources as a test device.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.admob_test_device))
                    .build();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // By then the page may have changed or the view may be gone, so it also
                    // requires the fragment to be resumed, the ad and web view to still exist, and
                    // the web view to have back history.
                    if (PrefUtils.shouldShowAd(context, new Date())
                            && isResumed() && interstitialAd != null && webView != null && webView.canGoBack()) {
                        interstitialAd.show();
                        PrefUtils.setLastAdDisplayTime(getContext(), new Date());
                    }
                }
            });
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Tells the host whether to handle Back itself: false after going back in web history, true
     * when there is no history or no web view.
     */
    public boolean allowBackPressed() {
        boolean allowBack = true;

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            allowBack = false;
        }

        return allowBack;
    }

    public void loadUrl(String urlToLoad) {
        // Ignored once the view is destroyed, and for null or empty URLs.
        if (webView != null && !TextUtils.isEmpty(urlToLoad)) {
            webView.loadUrl(urlToLoad);
        }
    }

    /**
     * Implemented by the host activity if it wants favicon and URL-change events; onAttach picks
     * it up when the context implements it.
     */
    public interface OnBrowserEventsListener {
        void onFavIconReceived(Bitmap favicon);

        void onUrlStartedLoading(String url);
    }
}
