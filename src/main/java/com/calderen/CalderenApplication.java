/*
 * Starts the process-wide setup in onCreate. It publishes itself through the static get() and
 * plants a debug log tree only in debug builds. It then builds the Dagger component from an
 * AppModule over itself, registers activity callbacks and starts the analytics services. Other
 * code reaches the graph through CalderenApplication.get().component().
 */
package com.calderen;

import android.app.Application;

import com.calderen.utils.CalderenActivityCallbacks;
import com.calderen.utils.analytics.Analytics;
import com.calderen.utils.analytics.services.answers.AnswersService;
import com.calderen.utils.analytics.services.flurry.FlurryService;
import com.calderen.utils.analytics.services.google.AnalyticsTrackers;
import com.calderen.utils.analytics.services.google.GoogleAnalyticsService;
import com.flurry.android.FlurryAgent;

import timber.log.Timber;

/**
 * Holds the Dagger component and starts logging and analytics once per process.
 */
public class CalderenApplication extends Application {

    private static CalderenApplication sInstance;
    private AppComponent mComponent;

    public static CalderenApplication get() {
        return sInstance;
    }

    public AppComponent component() {
        return mComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // get() returns null and component() returns null until onCreate reaches these lines, so
        // static callers must not run before Application.onCreate.
        sInstance = this;
        if (BuildConfig.DEBUG) {
            Timber.plant(new Timber.DebugTree());
        }
        mComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        mComponent.inject(this);
        registerActivityLifecycleCallbacks(new CalderenActivityCallbacks());
        setupAnalytics();
    }

    /**
     * Flurry's agent is built before the Analytics services are added, and AnalyticsTrackers is
     * initialised before GoogleAnalyticsService is registered.
     */
    private void setupAnalytics() {
        new FlurryAgent.Builder()
                .withLogEnabled(BuildConfig.DEBUG)
                .build(this, getString(R.string.flurry_api_key));
        AnalyticsTrackers.initialize(this);
        Analytics.add(new AnswersService());
        Analytics.add(new FlurryService());
        Analytics.add(new GoogleAnalyticsService());
    }
}
