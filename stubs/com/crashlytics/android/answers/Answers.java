// Stands in for Crashlytics Answers (com.crashlytics.sdk.android:answers), which no registry serves.
// Nothing is sent anywhere: events are logged.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom " + event);
    }

    public void logContentView(ContentViewEvent event) {
        Log.d("Answers", "content view " + event);
    }
}
