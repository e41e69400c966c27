/*
 * Keeps one process-wide set of Google Analytics trackers, keyed by Target. initialize must run
 * before getInstance, which otherwise throws. get builds a target's tracker on its first request
 * and returns that same tracker afterwards. All three entry points are synchronized, so concurrent
 * callers share one instance and one tracker per target.
 */
package com.calderen.utils.analytics.services.google;

import android.content.Context;

import com.calderen.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's Google Analytics trackers, created once at application start by initialize().
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;

    private final Context mContext;
    private final Map<Target, Tracker> mTrackers = new EnumMap<>(Target.class);

    private AnalyticsTrackers(Context context) {
        // Keeping only the application context means the static instance never holds on to an
        // activity that was passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Repeat calls keep the first instance and ignore their context.
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    /**
     * Throws when initialize() has not run yet.
     */
    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = mTrackers.get(target);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(mContext)
                    .newTracker(mContext.getString(R.string.ga_tracking_id));
            mTrackers.put(target, tracker);
        }
        return tracker;
    }
}
