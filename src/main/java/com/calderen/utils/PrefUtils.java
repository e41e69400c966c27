/*
 * Reads and writes the app's settings in the default SharedPreferences, one static getter or
 * setter per key, with the default returned when a key was never written. Setters use apply, which
 * updates the in-memory values at once and writes to disk later, so a getter called right after
 * sees the new value. Two values go beyond plain lookup: the files folder, which is created on
 * read, and the ad timing, where shouldShowAd compares now against the time stored by
 * setLastAdDisplayTime.
 */
package com.calderen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PrefUtils {

    /**
     * Key strings are the names under which values are stored; changing one makes previously saved
     * values unreachable and the getter falls back to its default.
     */
    public static final String PREF_SAVE_PASSWORDS = "passwords";
    public static final String PREF_DEFAULT_WEB_PAGE = "pref_default_web_page";
    /**
     * Not a key: getExternalFilesDirName uses it as the default folder name under external
     * storage.
     */
    public static final String PREF_APP_NAME = "Calderen";

    /**
     * Default for getSearchQuery; it ends in an empty q parameter, so it is a prefix rather than a
     * finished search URL.
     */
    public static final String PREF_DEF_GOOGLE = "http://www.google.com/search?q=";

    public static final String PREF_DEFAULT_SEARCH = "pref_search_engine";
    public static final String PREF_LOCATION = "location";
    public static final String PREF_CLEAR_CACHE_EXIT = "cache";
    public static final String PREF_IDENTIFYING_HEADERS = "removeIdentifyingHeaders";
    public static final String PREF_CLEAR_COOKIES_EXIT = "clearCookiesExit";
    public static final String PREF_CLEAR_WEBSTORAGE_EXIT = "clearWebStorageExit";
    public static final String PREF_CLEAR_HISTORY_EXIT = "clearHistoryExit";
    public static final String PREF_DO_NOT_TRACK = "doNotTrack";
    public static final String PREF_BLOCK_THIRD_PARTY = "thirdParty";
    /**
     * Default for getDefaultWebPage when PREF_DEFAULT_WEB_PAGE was never stored.
     */
    public static final String DEFAULT_WEB_PAGE = "http://www.google.com";

    public static final String PREF_EXTERNAL_FILES_DIR = "pref_external_files";
    public static final String PREF_FIRST_RUN = "pref_first_run";
    public static final String PREF_AD_DISPLAY_TIME = "pref_date";
    public static final String PREF_BADGE_VALUE = "pref_badge_value";
    public static final String PREF_IS_LOCKED = "pref_passcode";

    public static final String PREF_USE_BUILT_IN_PLAYER = "pref_builtin_player";
    public static final String PREF_NOTIFICATIONS = "pref_notifications";

    public static final String PREF_SHOULD_SHOW_CONTENT_RECENTS = "should_show_recents";

    // Minimum number of minutes between two interstitial ads.
    public static final int AD_DISPLAY_INTERVAL = 1;

    public static boolean shouldUseBuiltInPlayer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_USE_BUILT_IN_PLAYER, true);
    }

    public static boolean shouldShowNotifications(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_NOTIFICATIONS, true);
    }

    /**
     * True until setIsFirstRun stores false, so a fresh install or cleared data counts as a first
     * run.
     */
    public static boolean isFirstRun(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_FIRST_RUN, true);
    }

    public static void setIsFirstRun(Context context, boolean firstRun) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_FIRST_RUN, firstRun).apply();
    }

    public static String getDefaultWebPage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_DEFAULT_WEB_PAGE, PrefUtils.DEFAULT_WEB_PAGE);
    }

    public static String getSearchQuery(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_DEFAULT_SEARCH, PrefUtils.PREF_DEF_GOOGLE);
    }

    /**
     * The stored path, or the "Calderen" folder on external storage when none is stored, is
     * created here if it is missing, so a read can touch the disk. Only one folder level is
     * created by mkdir, and its result is not checked, so the returned path may not exist.
     */
    public static String getExternalFilesDirName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The default path is built on every call, even when a stored path exists, because
        // getString takes the default as an evaluated argument.
        String filePath = sp.getString(PREF_EXTERNAL_FILES_DIR, new File(Environment.getExternalStorageDirectory(), PrefUtils.PREF_APP_NAME).getAbsolutePath());
        File downloadDir = new File(filePath);
        // An existing regular file at this path also counts as existing, so no folder is made and
        // that path is returned as is.
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        return downloadDir.getAbsolutePath();
    }

    public static void setExternalFilesDirName(Context context, String dirName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(PREF_EXTERNAL_FILES_DIR, dirName).apply();
    }

    /**
     * Stores the date as epoch milliseconds; getLastAdDisplayTime reads it back, and shouldShowAd
     * measures the gap from it.
     */
    public static void setLastAdDisplayTime(Context context, Date date) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PREF_AD_DISPLAY_TIME, date.getTime());
        editor.apply();
    }

    /**
     * Worked example: last ad at 10:00:00 and now 10:00:59 gives 59000 ms, which toMinutes
     * truncates to 0, below the interval of 1, so false; at 10:01:00 it gives 1 and true.
     */
    public static boolean shouldShowAd(Context context, Date currentDate) {
        // An ad is shown when none has been shown yet.
        boolean shouldShowAd = true;
        Date lastAdShowDate = getLastAdDisplayTime(context);
        if (lastAdShowDate != null) {
            // A negative difference, from a clock set back, yields at most 0 minutes and so no ad
            // until the clock is at least one minute past the stored time.
            long difference = currentDate.getTime() - lastAdShowDate.getTime();
            if (TimeUnit.MILLISECONDS.toMinutes(difference) >= AD_DISPLAY_INTERVAL) {
                shouldShowAd = true;
                Timber.d("Interstitial AD will be shown.");
            } else {
                shouldShowAd = false;
                Timber.d("Interstitial AD will not be shown.");
            }
        }
        return shouldShowAd;
    }

    /**
     * A stored 0 is the sentinel for never shown, so this returns null both when nothing was saved
     * and when the saved date was exactly the epoch start.
     */
    public static Date getLastAdDisplayTime(Context context) {
        final long date = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_AD_DISPLAY_TIME, 0);
        if (date == 0) {
            return null;
        }
        // The Calendar round trip only turns the milliseconds into a Date for the same instant.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return calendar.getTime();
    }

    /**
     * The value is stored as given, with no bound; getDownloadBadgeValue returns 0 until it is
     * first set.
     */
    public static void setDownloadBadgeValue(Context context, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(PREF_BADGE_VALUE, value).apply();
    }

    public static int getDownloadBadgeValue(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_BADGE_VALUE, 0);
    }

    /**
     * Most privacy and clearing flags default to true, so they apply before the user visits
     * settings; location, password saving and content in recents default to false.
     */
    public static boolean getDoNotTrackEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_DO_NOT_TRACK, true);
    }

    public static boolean getRemoveIdentifyingHeadersEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IDENTIFYING_HEADERS, true);
    }

    public static boolean getLocationEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_LOCATION, false);
    }

    public static boolean getClearCacheExit(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_CLEAR_CACHE_EXIT, true);
    }

    public static boolean getClearCookiesExitEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PrefUtils.PREF_CLEAR_COOKIES_EXIT, true);
    }

    public static boolean getClearWebStorageExitEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_CLEAR_WEBSTORAGE_EXIT, true);
    }

    public static boolean getClearHistoryExitEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_CLEAR_HISTORY_EXIT, true);
    }

    public static boolean getSavePasswordsEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SAVE_PASSWORDS, false);
    }

    public static boolean getBlockThirdPartyCookiesEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_BLOCK_THIRD_PARTY, true);
    }

    public static boolean shouldShowContentInRecents(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SHOULD_SHOW_CONTENT_RECENTS, false);
    }
}
