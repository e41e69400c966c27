/*
 * Stands in for the unserved com.aspsine.multithreaddownload library: what to download (uri) and
 * where to save it (folder/title).
 */
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {

    private final String mTitle;
    private final String mUri;
    private final File mFolder;

    private DownloadRequest(String title, String uri, File folder) {
        mTitle = title;
        mUri = uri;
        mFolder = folder;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUri() {
        return mUri;
    }

    public File getFolder() {
        return mFolder;
    }

    public static class Builder {

        private String mTitle;
        private String mUri;
        private File mFolder;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setUri(String uri) {
            mUri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            mFolder = folder;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(mTitle, mUri, mFolder);
        }
    }
}
