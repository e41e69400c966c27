/*
 * Sends events and screen views as hits through the APP tracker from AnalyticsTrackers.
 */
package com.calderen.utils.analytics.services.google;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calderen.utils.analytics.AnalyticsService;

public class GoogleAnalyticsService extends AnalyticsService {
    private static final String USER_ACTIONS = "User actions";

    @Override
    public void event(String event, String extra) {
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // Category is always "User actions"; the event name is the action and extra the label.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(USER_ACTIONS)
                .setAction(event)
                .setLabel(extra)
                .build());

    }

    @Override
    public void screen(String screen) {
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // The screen name is set on the tracker, so it also stays on later hits.
        t.setScreenName(screen);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
