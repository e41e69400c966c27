/*
 * Receives the lifecycle callbacks for one download task and mirrors each stage into three places.
 * It updates the shared DownloadItem's status, progress and size, posts a DownloadProcessEvent
 * carrying that item, and, if notifications were enabled when connecting began, updates a
 * notification keyed by the URL's hash code. Progress posts are throttled to at most one per half
 * second. On completion the MIME type derived from the URL decides the record kind: a video goes
 * through an asynchronous thumbnail-then-insert chain tracked in the service's
 * CompositeSubscription, an image is inserted directly, and any other type is not recorded.
 */
package com.calderen.download;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.calderen.R;
import com.calderen.data.events.DownloadProcessEvent;
import com.calderen.data.model.DownloadItem;
import com.calderen.data.model.PhotoFile;
import com.calderen.data.model.VideoFile;
import com.calderen.utils.PrefUtils;
import com.calderen.utils.ThumbnailUtils;
import com.calderen.utils.Utils;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import nl.nl2312.rxcupboard.RxDatabase;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Handles progress of download.
 *
 */
public class DownloadCallback implements CallBack {

    /**
     * Matched as a substring of the MIME type in onCompleted, so "image/jpeg" matches this value.
     */
    public static final String IMAGE = "image";

    /**
     * Also matched as a substring, so "video/mp4" matches; video is tested before image.
     */
    public static final String VIDEO = "video";

    /**
     * The same item the service prepared. This callback mutates it at every stage, then posts it,
     * so subscribers always see its latest fields.
     */
    private DownloadItem downloadItem;

    /**
     * Time of the last progress post in milliseconds; zero means onProgress has not run yet.
     */
    private long lastTime;

    /**
     * Stays null unless notifications were enabled when onConnecting ran. Every later notification
     * update is guarded on it, so a task that started with notifications off never shows one.
     */
    private NotificationCompat.Builder builder;

    private NotificationManagerCompat notificationManager;

    /**
     * Owned by DownloadService, which unsubscribes it in onDestroy; that ends any video insert
     * still running.
     */
    private CompositeSubscription subscription;

    private EventBus eventBus;

    private RxDatabase rxDatabase;

    private Context context;

    public DownloadCallback(DownloadItem downloadItem,
                            NotificationManagerCompat notificationManager,
                            Context context,
                            EventBus eventBus,
                            CompositeSubscription compositeSubscription,
                            RxDatabase rxDatabase) {
        this.downloadItem = downloadItem;
        this.notificationManager = notificationManager;
        this.subscription = compositeSubscription;
        this.eventBus = eventBus;
        this.rxDatabase = rxDatabase;
        this.context = context;
    }

    @Override
    public void onStarted() {
        Timber.d("Download started.");
    }

    @Override
    public void onConnecting() {
        Timber.d("Connecting...");
        // The status is set before posting so subscribers receive the connecting state rather than
        // the previous one.
        downloadItem.setStatus(DownloadItem.STATUS_CONNECTING);
        sendBroadcast(downloadItem);
        if (PrefUtils.shouldShowNotifications(context)) {
            builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(context.getString(R.string.download_connecting));
            builder.setSmallIcon(R.drawable.ic_downloads);
            // The bar is indeterminate because the total size is not known until onConnected.
            builder.setProgress(100, 0, true);
            builder.setContentText(downloadItem.getUrl());
            // The URL's hash code is the notification id, so each later stage replaces this same
            // notification instead of adding a new one.
            notificationManager.notify(downloadItem.getUrl().hashCode(), builder.build());
        }
    }

    @Override
    public void onConnected(long total, boolean isRangeSupport) {
        Timber.d("Connected.");
        downloadItem.setSize(total);
        if (builder != null) {
            builder.setContentTitle(context.getString(R.string.download_connected));
            notificationManager.notify(downloadItem.getUrl().hashCode(), builder.build());
        }
    }

    @Override
    public void onProgress(long finished, long total, int progress) {
        // The first call only starts the half-second window, so the first progress post comes from
        // a later call.
        if (lastTime == 0) lastTime = System.currentTimeMillis();
        // The item's fields are updated on every call, even unposted ones, so the next post
        // carries the newest values.
        downloadItem.setStatus(DownloadItem.STATUS_DOWNLOADING);
        downloadItem.setProgress(progress);
        downloadItem.setDownloadPerSize(Utils.getDownloadPerSize(finished, total));
        downloadItem.setSize(total);

        long currentTime = System.currentTimeMillis();
        // Example: with lastTime at 1000, a call at 1400 only updates the item, while a call at
        // 1501 posts and moves lastTime to 1501. A gap of exactly 500 does not post.
        if (currentTime - lastTime > 500) {
            sendBroadcast(downloadItem);
            lastTime = currentTime;
            if (builder != null) {
                builder.setProgress(100, progress, false);
                // Produces a title such as "42%, " followed by the per-size text; Locale.ENGLISH
                // keeps the digits ASCII whatever the device locale.
                builder.setContentTitle(String.format(Locale.ENGLISH, "%d%%, %s",
                        downloadItem.getProgress(), downloadItem.getDownloadPerSize()));
                notificationManager.notify(downloadItem.getUrl().hashCode(), builder.build());
            }
        }
    }

    @Override
    public void onCompleted() {
        Timber.d("Download completed.");
        downloadItem.setStatus(DownloadItem.STATUS_COMPLETED);
        downloadItem.setProgress(100);
        if (builder != null) {
            // A maximum of zero removes the progress bar from the finished notification.
            builder.setProgress(0, 0, false);
            builder.setContentTitle(context.getString(R.string.download_completed));
            notificationManager.notify(downloadItem.getUrl().hashCode(), builder.build());
        }
        // The type comes from the URL, not the file contents; a null type means no database record
        // is written.
        String mimeType = Utils.getMimeType(downloadItem.getUrl());
        if (mimeType != null) {
            if (mimeType.contains(VIDEO)) {
                addVideoFileToDb(downloadItem);
            } else if (mimeType.contains(IMAGE)) {
                addImageFileToDb(downloadItem);
            }
        }
        // Posted after the database work is started, so the video insert may still be pending when
        // subscribers see the completed state.
        sendBroadcast(downloadItem);
    }

    @Override
    public void onDownloadPaused() {
        Timber.d("Download paused.");
        if (builder != null) {
            builder.setContentTitle(context.getString(R.string.download_paused));
            notificationManager.notify(downloadItem.getUrl().hashCode(), builder.build());
        }
        downloadItem.setStatus(DownloadItem.STATUS_PAUSED);
        sendBroadcast(downloadItem);
    }

    @Override
    public void onDownloadCancelled() {
        Timber.d("Download cancelled.");
        if (builder != null) {
            // Removes the task's notification only; the item's status is left unchanged here.
            notificationManager.cancel(downloadItem.getUrl().hashCode());
        }
    }

    @Override
    public void onFailed(DownloadException e) {
        Timber.e("Download failed., %s", e);
        if (builder != null) {
            builder.setContentTitle(context.getString(R.string.download_failed));
            notificationManager.notify(downloadItem.getUrl().hashCode(), builder.build());
        }
        downloadItem.setStatus(DownloadItem.STATUS_FAILED);
        sendBroadcast(downloadItem);
    }

    /**
     * The saved path joins the folder and name that DownloadService set before the download began.
     * A thumbnail is made from the source URL, and flatMap stores its path on the captured
     * videoFile before putRx inserts it. A failure in either step reaches onError and is only
     * logged.
     */
    private void addVideoFileToDb(final DownloadItem downloadItem) {
        final VideoFile videoFile = new VideoFile();
        videoFile.setSavedPath(downloadItem.getDir() + File.separator + downloadItem.getName());
        videoFile.setSize(downloadItem.getSize());
        videoFile.setSrcUrl(downloadItem.getUrl());
        videoFile.setDomainName(Utils.getDomainName(downloadItem.getUrl()));
        videoFile.setFileName(downloadItem.getName());
        videoFile.setDateAdded(new Date().getTime());
        subscription.add(ThumbnailUtils.generateThumbnailForVideoObservable(videoFile.getSrcUrl())
                .flatMap(new Func1<String, Observable<VideoFile>>() {
                    @Override
                    public Observable<VideoFile> call(String thumbnailPath) {
                        videoFile.setThumbnailPath(thumbnailPath);
                        return rxDatabase.putRx(videoFile);
                    }
                })
                .subscribe(new Subscriber<VideoFile>() {
                    @Override
                    public void onCompleted() {
                        Timber.d("Video file added to database.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e("Error adding video file to database, %s", e);
                    }

                    // The inserted record is not used; success is logged in onCompleted.
                    @Override
                    public void onNext(VideoFile videoFile) {

                    }
                })
        );
    }

    /**
     * Builds the same fields as the video record but with no thumbnail, and writes them with a
     * plain put rather than through the subscription.
     */
    private void addImageFileToDb(final DownloadItem downloadItem) {
        PhotoFile photoFile = new PhotoFile();
        photoFile.setSavedPath(downloadItem.getDir() + File.separator + downloadItem.getName());
        photoFile.setSize(downloadItem.getSize());
        photoFile.setSrcUrl(downloadItem.getUrl());
        photoFile.setDomainName(Utils.getDomainName(downloadItem.getUrl()));
        photoFile.setFileName(downloadItem.getName());
        photoFile.setDateAdded(new Date().getTime());
        rxDatabase.put(photoFile);
    }

    /**
     * Every status change reaches subscribers through this single post.
     */
    private void sendBroadcast(DownloadItem downloadItem) {
        eventBus.post(new DownloadProcessEvent(downloadItem));
    }
}
