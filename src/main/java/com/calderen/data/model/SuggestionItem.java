package com.calderen.data.model;

/**
 * One search suggestion: the suggested words and the search URL that opens them.
 */
public class SuggestionItem {

    private final String title;
    private final String url;

    public SuggestionItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
