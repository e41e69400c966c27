/*
 * Serializable snapshot of one download: its URL, target folder and name, total size, progress, a
 * status code from the constants below, and a preformatted text of finished over total size. It is
 * built either from a bare URL, with the setters filling in the rest, or copied in one step from
 * the download library's DownloadInfo.
 */
package com.calderen.data.model;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.calderen.utils.Utils;

import java.io.Serializable;

/**
 * One download as the app sees it: passed to DownloadService in intents and carried by
 * DownloadProcessEvent.
 */
public class DownloadItem implements Serializable {

    /**
     * Status codes run from 1 to 6; an item made from a URL alone keeps status 0, which matches
     * none of them.
     */
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_COMPLETED = 6;

    private String url;
    private String dir;
    private String name;
    private long size;
    private int progress;
    private int status;
    private String downloadPerSize;

    public DownloadItem(String url) {
        this.url = url;
    }

    /**
     * The library's status values are the ones above, so the status is copied as is.
     */
    public DownloadItem(DownloadInfo downloadInfo) {
        url = downloadInfo.getUri();
        // getDir() must return a folder here, or construction throws a NullPointerException.
        dir = downloadInfo.getDir().getAbsolutePath();
        name = downloadInfo.getName();
        size = downloadInfo.getLength();
        progress = downloadInfo.getProgress();
        status = downloadInfo.getStatus();
        // The text is computed once here from the finished and total byte counts; a later setSize
        // does not update it, only setDownloadPerSize does.
        downloadPerSize = Utils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength());
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
