/*
 * Contract each analytics backend implements to receive forwarded events and screen views.
 */
package com.calderen.utils.analytics;

public abstract class AnalyticsService {
    public abstract void event(String event, String extra);

    public abstract void screen(String screen);
}
