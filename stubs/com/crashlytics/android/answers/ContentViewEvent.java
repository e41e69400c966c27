// Stands in for Crashlytics Answers' ContentViewEvent (not served by any registry).
package com.crashlytics.android.answers;

public class ContentViewEvent {

    private String contentType;
    private String contentName;

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return contentType + " " + contentName;
    }
}
