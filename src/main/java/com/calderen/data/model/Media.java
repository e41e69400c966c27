package com.calderen.data.model;

import java.io.Serializable;

/**
 * A video or image found on a page; travels in intent extras.
 */
public class Media implements Serializable {

    public String orginalMediaPath;
    /** Bytes; -1 when unknown. */
    public long size = -1;
    public Photo photo = new Photo();
    public DownloadData downloadData = new DownloadData();

    public Media(String url) {
        orginalMediaPath = url;
    }

    public static class Photo implements Serializable {
        /** A thumbnail URL, null when there is none. */
        public String photoUrl;
    }

    public static class DownloadData implements Serializable {
        public DownloadState state = DownloadState.None;
    }
}
