/*
 * Stands in for the unserved com.aspsine.multithreaddownload library: the state of one download
 * known to DownloadManager. Status values are the ones the app's DownloadItem uses.
 */
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadInfo {

    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_PROGRESS = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_COMPLETED = 6;

    private final String mName;
    private final String mUri;
    private final File mDir;
    // Written by the download thread, read from any thread.
    private volatile long mLength = -1;
    private volatile long mFinished;
    private volatile boolean mRangeSupport;
    private volatile int mStatus = STATUS_CONNECTING;

    DownloadInfo(String name, String uri, File dir) {
        mName = name;
        mUri = uri;
        mDir = dir;
    }

    public String getName() {
        return mName;
    }

    public String getUri() {
        return mUri;
    }

    public File getDir() {
        return mDir;
    }

    /** Total bytes, -1 while unknown. */
    public long getLength() {
        return mLength;
    }

    public long getFinished() {
        return mFinished;
    }

    public int getProgress() {
        return mLength > 0 ? (int) (mFinished * 100 / mLength) : 0;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isRangeSupport() {
        return mRangeSupport;
    }

    void setLength(long length) {
        mLength = length;
    }

    void setFinished(long finished) {
        mFinished = finished;
    }

    void setRangeSupport(boolean rangeSupport) {
        mRangeSupport = rangeSupport;
    }

    void setStatus(int status) {
        mStatus = status;
    }
}
