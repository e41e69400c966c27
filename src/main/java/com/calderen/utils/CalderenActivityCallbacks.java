/*
 * Logs every activity lifecycle callback through Timber with the activity's simple class name, and
 * on creation also reports that name to Analytics as a screen view. It does nothing until
 * registered with an Application, after which it sees every activity of that application.
 */
package com.calderen.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calderen.utils.analytics.Analytics;

import timber.log.Timber;

/**
 * Basic implementation of all ActivityLifecycleCallback methods for debugging.
 */
public class CalderenActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Screen reporting happens on creation only, so an activity recreated after a
        // configuration change is reported again, while returning to a paused one is not.
        Analytics.screen(activity.getClass().getSimpleName());
        Timber.d("onActivityCreated " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Timber.d("onActivityStarted " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Timber.d("onActivityResumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.d("onActivityPaused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Timber.d("onActivityStopped " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Timber.d("onActivitySaveInstanceState " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Timber.d("onActivityDestroyed " + activity.getClass().getSimpleName());
    }
}
