/*
 * Forwards events to FlurryAgent; screen views are dropped.
 */
package com.calderen.utils.analytics.services.flurry;

import com.flurry.android.FlurryAgent;
import com.calderen.utils.analytics.AnalyticsService;

import java.util.HashMap;
import java.util.Map;

public class FlurryService extends AnalyticsService {

    private static final String USER_ACTIONS = "User actions";

    @Override
    public void event(String event, String extra) {
        // A new map per call carries extra under the key "extra", so Flurry gets the event name
        // plus one parameter.
        Map<String, String> params = new HashMap<>();
        params.put("extra", extra);
        FlurryAgent.logEvent(event, params);
    }

    @Override
    public void screen(String screen) {
        // Screen views are not reported to Flurry.
    }

}
