/*
 * Stands in for the unserved com.aspsine.multithreaddownload library: the progress callbacks of one
 * download. DownloadManager delivers them on the main looper.
 */
package com.aspsine.multithreaddownload;

public interface CallBack {

    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCancelled();

    void onFailed(DownloadException e);
}
