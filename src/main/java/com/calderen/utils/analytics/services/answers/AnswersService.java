/*
 * Sends events and screen views to Answers, the Crashlytics analytics API.
 */
package com.calderen.utils.analytics.services.answers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.calderen.utils.analytics.AnalyticsService;

public class AnswersService extends AnalyticsService {

    public static final String EXTRA = "extra";
    public static final String SCREEN = "screen";

    @Override
    public void event(String event, String extra) {
        // The event name becomes the custom event's name and extra is attached under the attribute
        // key "extra".
        CustomEvent customEvent = new CustomEvent(event)
                .putCustomAttribute(EXTRA, extra);

        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void screen(String screen) {

        // Every screen is logged as a content view of type "screen", named by the given string.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentType(SCREEN)
                .putContentName(screen));
    }

}
