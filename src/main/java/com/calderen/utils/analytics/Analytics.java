/*
 * Fans events and screen views out to every added service, in order, through one static list.
 */
package com.calderen.utils.analytics;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Utility to log analytics events to all registered analytics services.
 */
public class Analytics {

    static ArrayList<AnalyticsService> list = new ArrayList<>();

    public static void add(AnalyticsService service) {
        // No duplicate check: a service added twice receives each report twice.
        list.add(service);
    }

    public static void event(String event, String extra) {
        for (AnalyticsService s : list) {
            // Each call is caught separately, so a failing service is logged and the rest still
            // run.
            try {
                s.event(event, extra);
            } catch (Exception e) {
                Timber.e(e, "Error reporting event.");
            }
        }
    }

    public static void screen(String screen) {
        for (AnalyticsService s : list) {
            try {
                s.screen(screen);
            } catch (Exception e) {
                Timber.e(e, "Error reporting screen.");
            }
        }
    }

}
