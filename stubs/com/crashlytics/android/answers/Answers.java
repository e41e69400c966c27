// Stands in for Crashlytics Answers (com.crashlytics.sdk.android:answers), which no registry serves.
// Nothing is sent anywhere: events are logged and the last ones kept.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    CustomEvent lastCustom;
    ContentViewEvent lastContentView;

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        lastCustom = event;
        Log.d("Answers", "custom " + event);
    }

    public void logContentView(ContentViewEvent event) {
        lastContentView = event;
        Log.d("Answers", "content view " + event);
    }

    public CustomEvent getLastCustom() {
        return lastCustom;
    }

    public ContentViewEvent getLastContentView() {
        return lastContentView;
    }
}
