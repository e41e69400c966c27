/*
 * Runs the browser screen. A bottom navigation bar switches the container between one
 * BrowserFragment, found again by its tag, and new Downloads, Photos and Videos fragments. A URL
 * bar above them turns typed text into a URL or a search address. The BrowserFragment calls back
 * into onUrlStartedLoading and onFavIconReceived to keep the bar in step. currentUrl is the shared
 * state read by tab 0, the default page and state saving. Preference changes arrive through the
 * injected ApplicationPreferences, whose listener is added in setupData and removed in onDestroy.
 */
package com.calderen.ui.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.calderen.CalderenApplication;
import com.calderen.R;
import com.calderen.data.ApplicationPreferences;
import com.calderen.ui.activities.base.BaseActivity;
import com.calderen.ui.fragments.BrowserFragment;
import com.calderen.ui.fragments.DownloadsFragment;
import com.calderen.ui.fragments.PhotosFragment;
import com.calderen.ui.fragments.VideosFragment;
import com.calderen.ui.views.ClearableEditText;
import com.calderen.utils.AppConsts;
import com.calderen.utils.PrefUtils;
import com.calderen.utils.Utils;
import com.tbruyelle.rxpermissions.RxPermissions;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * The main Activity of Calderen. Acts as a container for all the Fragments,
 * Handles all the User Interaction.
 */

public class CalderenActivity extends BaseActivity implements
        BrowserFragment.OnBrowserEventsListener, AHBottomNavigation.OnTabSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * When true, every input that is not already a valid URL goes to the search provider, skipping
     * the space and dot tests in getUrlFromString.
     */
    private static final boolean ENABLE_SUGGESTIONS = false;
    /**
     * Bundle key under which currentUrl survives activity recreation.
     */
    private static final String CURRENT_URL = "KEY_CURRENT_URL";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.container)
    FrameLayout mContainer;
    @Bind(R.id.urlView)
    ClearableEditText mUrlView;
    @Bind(R.id.bottom_navigation)
    AHBottomNavigation bottomNavigation;
    @Inject
    ApplicationPreferences applicationPreferences;
    /**
     * Last URL the browser started loading or the user submitted; it stays null until one of those
     * happens or saved state restores it.
     */
    String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so applicationPreferences is set before the setup steps below use
        // it. The theme is applied before super.onCreate and layout inflation so the views pick it
        // up.
        CalderenApplication.get().component().inject(this);
        setTheme(R.style.Calderen_Theme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_browser);
        // Binding needs the views that setContentView has just inflated, and mToolbar is used on
        // the next line.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setupPrefs();
        // currentUrl is restored before setupData because displayDefaultPage and tab 0 read it.
        restoreCurrentUrl(savedInstanceState);
        setupBottomNavigation();
        setupPermissions();
        setupData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URL is stored in the ordinary outState bundle and read back by restoreCurrentUrl.
        outState.putString(CURRENT_URL, currentUrl);
    }

    @Override
    protected void onDestroy() {
        // BaseActivity's pageListener is force-locked when the activity is destroyed and unlocked
        // again in onResume.
        if (pageListener != null) {
            pageListener.setForceLock(true);
        }
        // Pairs with addListener in setupData so preference changes stop reaching a destroyed
        // activity.
        applicationPreferences.removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passing a null bundle means every new intent is handled, unlike the onCreate path, which
        // skips the launch intent on recreation.
        handleIncomingIntent(intent, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_calderen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;
        // Known items report true; any other item takes the superclass result.
        switch (item.getItemId()) {
            case R.id.action_settings:
                handleActionShowSettings();
                break;
            case R.id.action_help:
                handleActionHelp();
                break;
            case R.id.action_about:
                handleActionAbout();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        BrowserFragment browserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentByTag(AppConsts.TAG_BROWSER_FRAGMENT);
        // The browser fragment decides first. The default Back handling runs only when no fragment
        // is attached under the browser tag or that fragment allows it.
        if (browserFragment == null || browserFragment.allowBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pageListener != null) {
            pageListener.setForceLock(false);
        }
    }

    @Override
    public void onUrlStartedLoading(String url) {
        mUrlView.setText(url);
        currentUrl = url;
    }

    @Override
    public void onFavIconReceived(Bitmap bitmap) {
        BitmapDrawable favicon;
        // Scaling happens only when both sides exceed FAVICON_SIZE, so a bitmap larger in just one
        // dimension keeps its own size. The drawable's intrinsic size then becomes its bounds in
        // the URL bar.
        if(bitmap.getWidth() > AppConsts.FAVICON_SIZE && bitmap.getHeight() > AppConsts.FAVICON_SIZE) {
            favicon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, AppConsts.FAVICON_SIZE, AppConsts.FAVICON_SIZE, true));
        } else {
            favicon = new BitmapDrawable(getResources(), bitmap);
        }
        mUrlView.setCompoundDrawablesWithIntrinsicBounds(favicon, null, null, null);
    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        // Without an action bar nothing changes, but the selection is still reported as handled.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            boolean shouldHideUrlView = false;
            Fragment fragment = null;
            // Positions follow the item order in setupBottomNavigation: 0 browser, 1 downloads, 2
            // photos, 3 videos.
            switch (position) {
                case 0:
                    // The browser tab goes through displayPage rather than the replace below, so
                    // an existing tagged BrowserFragment is reused and told to load currentUrl.
                    displayPage(currentUrl);
                    shouldHideUrlView = false;
                    break;
                case 1:
                    fragment = DownloadsFragment.newInstance();
                    shouldHideUrlView = true;
                    actionBar.setTitle(R.string.nav_downloads);
                    // Opening downloads clears both the badge on item 1 and the stored badge
                    // count.
                    bottomNavigation.setNotification(0, position);
                    PrefUtils.setDownloadBadgeValue(this, 0);
                    break;
                case 2:
                    fragment = PhotosFragment.newInstance();
                    shouldHideUrlView = true;
                    actionBar.setTitle(R.string.nav_photos);
                    break;
                case 3:
                    fragment = VideosFragment.newInstance();
                    shouldHideUrlView = true;
                    actionBar.setTitle(R.string.nav_videos);
                    break;
            }
            if (fragment != null) {
                // Each non-browser tab gets a new fragment instance that replaces whatever the
                // container holds.
                getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace(R.id.container, fragment).commit();
            }

            if (shouldHideUrlView) {
                // Hiding slides the bar up by its own height while fading it out, and marks it
                // GONE only when the animation ends. The listener is set on every run because the
                // animator keeps a single listener and each branch needs its own.
                mUrlView.animate().translationY(-mUrlView.getHeight()).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mUrlView.setVisibility(View.GONE);
                    }
                }).start();
            } else {
                // Showing makes the bar VISIBLE when the animation starts, so the slide back to
                // zero offset and the fade-in can be seen.
                mUrlView.animate().translationY(0).alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mUrlView.setVisibility(View.VISIBLE);
                    }
                }).start();
            }
            Utils.hideKeyboard(this);
        }
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the badge count key is acted on, and the null check guards against a null key. The
        // count is shown on item 1, and setupPrefs runs again to re-read the recents setting.
        if (key != null && key.equals(PrefUtils.PREF_BADGE_VALUE)) {
            bottomNavigation.setNotification(PrefUtils.getDownloadBadgeValue(this), 1);
            setupPrefs();
        }
    }

    /**
     * Utility methods
     */

    /**
     * Setup device permissions
     */
    private void setupPermissions() {
        // Write access to storage is requested on each onCreate. A denial shows an indefinite
        // Snackbar whose action opens this app's system details page through a package: URI.
        RxPermissions.getInstance(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (!granted) {
                    Snackbar.make(mContainer, R.string.error_no_write_permission, Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_change_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Do all of the data binding and setups here
     *
     * @param savedInstance savedInstance
     */
    private void setupData(Bundle savedInstance) {
        //First run
        if (PrefUtils.isFirstRun(this)) {
            // The intro is started and the first-run flag cleared at once, so the intro appears
            // only on the first launch.
            startActivity(new Intent(this, AppIntroActivity.class));
            PrefUtils.setIsFirstRun(this, false);
        }

        applicationPreferences.addListener(this);
        // Passing the saved bundle makes handleIncomingIntent skip the launch intent when the
        // activity is being recreated.
        handleIncomingIntent(getIntent(), savedInstance);

        //Setup Rate this
        AppRate.with(this)
                .setLaunchTimes(3)
                .setInstallDays(0)
                .setDebug(false)
                .monitor();
        // The dialog is requested after monitor() has recorded this launch, so the launch-count
        // and install-day thresholds set above are checked against up-to-date counts.
        AppRate.showRateDialogIfMeetsConditions(this);

        mUrlView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Search and Go actions submit. Empty input is still reported
                // as handled but loads nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                    CharSequence input = mUrlView.getText();
                    if (!TextUtils.isEmpty(input)) {
                        // currentUrl takes the normalised string here and is set again when
                        // onUrlStartedLoading reports the load.
                        String inputString = getUrlFromString(input);
                        displayPage(inputString);
                        currentUrl = inputString;
                        Utils.hideKeyboard(CalderenActivity.this);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Get URL from input. This basically checks if the input string is a valid URL,
     * if not it presumes it is a search query and loads the default search provider.
     *
     * @param input CharSequence that should be a url or a search query.
     * @return String the URL that should be passed to the webview.
     */
    private String getUrlFromString(CharSequence input) {
        String inputString = input.toString();
        if (URLUtil.isValidUrl(inputString)) {
            Timber.d("URL " + inputString + " is valid.");
        } else {
            if (ENABLE_SUGGESTIONS || inputString.contains(" ") || !inputString.contains(".")) {
                inputString = PrefUtils.getSearchQuery(this) + inputString;
            } else if (!inputString.contains("http") && inputString.contains(".")) {
                inputString = String.format("http://%s", inputString);
            }
        }
        return inputString;
    }

    /**
     * Setup Bottom Navigation items and styles
     */
    private void setupBottomNavigation() {
        // The order of these items fixes the positions handled in onTabSelected, so reordering or
        // inserting items changes which screen each tab opens.
        List<AHBottomNavigationItem> items = new ArrayList<>();
        items.add(new AHBottomNavigationItem(R.string.nav_browser, R.drawable.ic_browser, R.color.colorAccent));
        items.add(new AHBottomNavigationItem(R.string.nav_downloads, R.drawable.ic_downloads, R.color.colorAccent));
        items.add(new AHBottomNavigationItem(R.string.nav_photos, R.drawable.ic_photo_gallery, R.color.colorAccent));
        items.add(new AHBottomNavigationItem(R.string.nav_videos, R.drawable.ic_video_gallery, R.color.colorAccent));
        bottomNavigation.addItems(items);
        bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        bottomNavigation.setAccentColor(ContextCompat.getColor(this, android.R.color.white));
        bottomNavigation.setForceTitlesDisplay(true);
        bottomNavigation.setInactiveColor(Color.parseColor("#A3FFFFFF"));
        bottomNavigation.setOnTabSelectedListener(this);

        // Navigation bar colouring exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * Check if you need to handle an external intent
     */
    private void handleIncomingIntent(Intent intent, Bundle savedInstance) {
        // When the activity is recreated with saved state, the method returns without displaying
        // anything and the container is left as it is.
        if (intent == null || savedInstance != null) {
            return;
        }
        String action = intent.getAction();
        // Only a VIEW intent that carries data opens that address; a VIEW without data, or any
        // other action, shows currentUrl instead.
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                displayPage(data.toString());
            } else {
                displayDefaultPage();
            }
        } else {
            displayDefaultPage();
        }

    }

    /**
     * Display the provided URL in the browser Fragment
     *
     * @param url String URL to be loaded
     */
    public void displayPage(String url) {
        // Looking the fragment up by tag means later calls load into the same BrowserFragment
        // instead of stacking new ones. A new fragment is added under that tag so lookups here and
        // in onBackPressed find it.
        BrowserFragment browserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentByTag(AppConsts.TAG_BROWSER_FRAGMENT);
        if (browserFragment == null) {
            browserFragment = BrowserFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, browserFragment, AppConsts.TAG_BROWSER_FRAGMENT).commit();
        } else {
            browserFragment.loadUrl(url);
        }
    }

    /**
     * Display the default URL
     */
    private void displayDefaultPage() {
        displayPage(currentUrl);
    }

    /**
     * Set up shared preferences
     */
    private void setupPrefs() {
        // When content should not show in recents, FLAG_SECURE is set on the window, which also
        // blocks screenshots of it.
        if (!PrefUtils.shouldShowContentInRecents(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Restore URL after rotation or recreation of activity
     *
     * @param savedInstanceState Bundle that contains the url
     */
    private void restoreCurrentUrl(Bundle savedInstanceState) {
        // Without saved state, currentUrl keeps its current value.
        if (savedInstanceState != null) {
            currentUrl = savedInstanceState.getString(CURRENT_URL);
        }
    }

    /**
     * Handle action to show the about page.
     */
    private void handleActionAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Handle action to show help
     */
    private void handleActionHelp() {
        Intent intent = new Intent(this, AppIntroActivity.class);
        startActivity(intent);
    }

    /**
     * Handle action to show the setting page.
     */
    private void handleActionShowSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }
}
