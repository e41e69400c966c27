package com.calderen.data.events;

import com.calderen.data.model.DownloadItem;

/**
 * Posted on the EventBus by DownloadCallback whenever a download changes state or progresses.
 */
public class DownloadProcessEvent {

    private final DownloadItem downloadItem;

    public DownloadProcessEvent(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }
}
