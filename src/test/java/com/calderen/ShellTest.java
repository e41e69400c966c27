/*
 * Drives the app's shell screens under Robolectric through the real application and its default
 * preferences. It covers the first start with its intro, storage prompt and rate prompt, the
 * settings screen and its effect on the main screen, the about and help screens, and the passcode
 * lock. Static helpers start the launcher activity and drain the main looper, read the web view's
 * last loaded URL and pop the next started activity. Most tests first store pref_first_run as
 * false; only the first test leaves it unset, and that one expects the intro.
 */
package com.calderen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.calderen.ui.activities.AboutActivity;
import com.calderen.ui.activities.AppIntroActivity;
import com.calderen.ui.activities.CalderenActivity;
import com.calderen.ui.activities.SettingsActivity;
import com.calderen.ui.fragments.intro.IntroSlide;
import com.calderen.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import hotchemi.android.rate.AppRate;

/** Start, settings, about, help and the app lock. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The settings test appends "2" to this value so the changed home page can be told apart from
     * the stored one.
     */
    static final String HOME = "http://127.0.0.1:9/home";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the manifest's launcher activity. */
    static ActivityController<CalderenActivity> start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup() takes the activity through create, start, post-create, resume and visible;
        // idle() then runs whatever those steps posted.
        ActivityController<CalderenActivity> c = Robolectric.buildActivity(CalderenActivity.class, launch).setup();
        idle();
        return c;
    }

    static String loadedUrl(Activity a) {
        return shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static Intent next(Activity a) {
        // Robolectric removes the intent it returns, so each call moves on to the next started
        // activity, and null means none are left.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startOpensBrowserIntroOnceAsksStorageAndCountsLaunches() {
        // AppRate keeps the first context it saw in a static: forget the previous test's.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // Storing the home page before start gives the first load a known URL to assert on.
        prefs().edit().putString(PREF_HOME, HOME).commit();
        // Denying storage first makes the start issue the permission request that is checked
        // below.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CalderenActivity a = start().get();

        assertEquals(HOME, loadedUrl(a));
        assertEquals(4, ((AHBottomNavigation) a.findViewById(R.id.bottom_navigation)).getItemsCount());
        assertEquals(AppIntroActivity.class.getName(), next(a).getComponent().getClassName());

        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Robolectric only records the request, so the denial is fed back to the activity by hand.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        TextView snack = (TextView) a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(a.getString(R.string.error_no_write_permission), snack.getText().toString());
        // The snackbar action is expected to open this app's details page in system settings,
        // where the permission can be granted.
        a.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = next(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.calderen", settings.getDataString());

        // Later starts: no intro; granted storage asks nothing; the third launch shows the rate prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Dropping the intents left from the first start means next(b) sees only what the second
        // start launches.
        shadowOf(app()).clearNextStartedActivities();
        // The first launch showed no rate prompt, and the check is repeated after the second
        // launch.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        CalderenActivity b = start().get();
        assertNull(next(b));
        assertNull(shadowOf(b).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The controller of the third start is not kept; only the dialog it shows is checked.
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    static final String PREF_HOME = "pref_default_web_page";

    @Test
    public void settingsHoldEveryKeyAndChangesTakeEffect() {
        prefs().edit().putBoolean("pref_first_run", false).commit();
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preferences fragment is hosted in android.R.id.content, the activity's root content
        // container.
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(android.R.id.content);
        // Each key must resolve to a preference. The key is also the assertion message, so a
        // failure names the missing key.
        for (String key : new String[]{PREF_HOME, "pref_search_engine", "pref_suggestions_url", "pref_notifications",
                "pref_builtin_player", "should_show_recents", "pref_external_files", "doNotTrack",
                "removeIdentifyingHeaders", "thirdParty", "location", "passwords", "cache", "clearCookiesExit",
                "clearWebStorageExit", "clearHistoryExit", "pref_passcode"}) {
            assertNotNull(key, f.findPreference(key));
        }
        // With no folder stored, the download folder shows the one in use, and OK keeps it.
        String folder = PrefUtils.getExternalFilesDirName(app());
        EditTextPreference downloadFolder = (EditTextPreference) f.findPreference("pref_external_files");
        // DialogPreference.onClick is protected, so it is called reflectively to open the edit
        // dialog.
        ReflectionHelpers.callInstanceMethod(downloadFolder, "onClick");
        assertEquals(folder, downloadFolder.getEditText().getText().toString());
        ((android.app.AlertDialog) downloadFolder.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Pressing OK stores the text that was shown, so the folder reported afterwards is the
        // same one.
        assertEquals(folder, PrefUtils.getExternalFilesDirName(app()));
        ((EditTextPreference) f.findPreference(PREF_HOME)).setText(HOME + "2");
        ((CheckBoxPreference) f.findPreference("should_show_recents")).setChecked(true);
        // start builds a new activity each time, so the changed home page is read on this start.
        CalderenActivity a = start().get();
        assertEquals(HOME + "2", loadedUrl(a));
        // With recents shown, FLAG_SECURE stays off; unchecking the preference below makes the
        // next new activity set it.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        ((CheckBoxPreference) f.findPreference("should_show_recents")).setChecked(false);
        a = start().get();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void aboutShowsVersionAndHelpShowsFourSlides() {
        prefs().edit().putBoolean("pref_first_run", false).commit();
        CalderenActivity a = start().get();
        // Robolectric records the started intent but does not launch it, so the about screen is
        // built directly from next(a).
        shadowOf(a).clickMenuItem(R.id.action_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(a)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().contains("2.1.1"));

        shadowOf(a).clickMenuItem(R.id.action_help);
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class, next(a)).setup().get();
        // Draining the looper runs the intro's posted setup work before the slides are counted.
        idle();
        assertEquals(4, intro.getSlides().size());
        View first = ((IntroSlide) intro.getSlides().get(0)).getView();
        // The first slide hides its title and shows only the app description.
        assertEquals(View.GONE, first.findViewById(R.id.intro_title).getVisibility());
        assertEquals(a.getString(R.string.app_desc),
                ((TextView) first.findViewById(R.id.intro_description)).getText().toString());
        intro.findViewById(R.id.done).performClick();
        assertTrue(intro.isFinishing());
    }

    /** The showing passcode dialog (an AppCompat one, unlike the rate prompt), or null. */
    static AlertDialog lockDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that exists but is hidden also yields null, which the tests use to check that a
        // correct passcode closed it.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    static void enter(AlertDialog d, String passcode) {
        // The passcode field is taken to be the first child of the AppCompat custom view
        // container, so a change to the dialog layout breaks this lookup.
        EditText input = (EditText) ((ViewGroup) d.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        input.setText(passcode);
        // Draining the looper after the click runs what the click posted before the caller checks
        // the dialog.
        d.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void passcodeIsAskedAfterTheMainScreenWasDestroyed() {
        prefs().edit().putBoolean("pref_first_run", false).commit();
        ActivityController<CalderenActivity> c = start();
        // Destroying the activity and starting a fresh one stands for coming back after the main
        // screen was gone.
        c.pause().stop().destroy();
        c = start();
        assertNull("no passcode set: nothing asked", lockDialog());

        // The passcode is stored only now, so it takes effect on the next start after a destroy.
        prefs().edit().putString("pref_passcode", "1234").commit();
        c.pause().stop().destroy();
        c = start();
        AlertDialog d = lockDialog();
        assertNotNull(d);
        // A wrong passcode must leave the dialog open.
        enter(d, "0000");
        assertTrue(d.isShowing());
        enter(d, "1234");
        assertFalse(d.isShowing());
        assertFalse(c.get().isFinishing());
        // Resuming again (not destroyed) asks nothing; after a destroy, leaving closes the screen.
        c.pause().resume();
        assertNull(lockDialog());
        c.pause().stop().destroy();
        c = start();
        // The negative button on the lock dialog must finish the activity.
        lockDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(c.get().isFinishing());
    }
}
