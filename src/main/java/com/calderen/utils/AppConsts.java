/*
 * Holds app-wide constants: three string keys, a fragment tag, two distinct item ids, a request
 * code, a favicon size and the text fragment "youtu".
 */
package com.calderen.utils;

/**
 * Constants.
 */
public class AppConsts {

    public static final String KEY_IMAGES = "images";

    public static final String KEY_VIDEOS = "videos";

    public static final String KEY_MEDIA = "media";

    public static final String TAG_BROWSER_FRAGMENT = "BROWSER_FRAGMENT";

    public static final int ID_SAVE_IMAGE = 1;

    public static final int ID_VIEW_IMAGE = 2;

    public static final int REQUEST_BOOKMARK = 124;

    public static final int FAVICON_SIZE = 48;

    public static final String YOUTUBE_URL = "youtu";

}
