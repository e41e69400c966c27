/*
 * Runs downloads in the background. Static helpers pack an action and a DownloadItem into an
 * Intent, and onStartCommand dispatches on the action to the DownloadManager singleton, which keys
 * every task by the item's URL. Before starting a task, download fills in the item's folder and
 * guessed file name. It then attaches a DownloadCallback that shares this service's EventBus,
 * notification manager, database and CompositeSubscription. Injection in onCreate must come before
 * the preference listener is registered, and onDestroy drops pending callback work and pauses all
 * tasks.
 */
package com.calderen.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.support.v4.app.NotificationManagerCompat;
import android.webkit.URLUtil;

import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.calderen.CalderenApplication;
import com.calderen.data.ApplicationPreferences;
import com.calderen.data.CalderenSQLiteOpenHelper;
import com.calderen.data.model.DownloadItem;
import com.calderen.utils.PrefUtils;
import com.calderen.utils.analytics.Analytics;

import java.io.File;

import javax.inject.Inject;

import nl.nl2312.rxcupboard.RxCupboard;
import nl.nl2312.rxcupboard.RxDatabase;

import org.greenrobot.eventbus.EventBus;

import rx.subscriptions.CompositeSubscription;

/**
 * Handles downloading of files.
 *
 */
public class DownloadService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The action strings are compared exactly in onStartCommand's switch.
     */
    public static final String ACTION_DOWNLOAD = "com.calderen:action_download";

    public static final String ACTION_PAUSE = "com.calderen:action_pause";

    public static final String ACTION_CANCEL = "com.calderen:action_cancel";

    public static final String ACTION_PAUSE_ALL = "com.calderen:action_pause_all";

    public static final String ACTION_CANCEL_ALL = "com.calderen:action_cancel_all";

    /**
     * Key for the Serializable DownloadItem, read back with getSerializableExtra.
     */
    public static final String EXTRA_DOWNLOAD_INFO = "extra_download_into";

    /**
     * Handed to every DownloadCallback so their database chains can be ended together in
     * onDestroy.
     */
    CompositeSubscription subscription = new CompositeSubscription();

    DownloadManager downloadManager;

    NotificationManagerCompat notificationManagerCompat;

    @Inject
    EventBus eventBus;

    @Inject
    ApplicationPreferences applicationPreferences;

    /**
     * Refreshed when the notifications preference changes; DownloadCallback reads that preference
     * itself in onConnecting.
     */
    boolean shouldDisplayNotification;

    RxDatabase rxDatabase;

    public static void startDownload(Context context, DownloadItem downloadItem) {
        // The analytics event is logged by the caller when the download is requested, before the
        // service handles the Intent.
        Analytics.event("Download", downloadItem.getUrl());
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_INFO, downloadItem);
        // startService creates the service first if it is not running, so onCreate always precedes
        // onStartCommand.
        context.startService(intent);
    }

    public static void pauseDownload(Context context, DownloadItem downloadItem) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE);
        intent.putExtra(EXTRA_DOWNLOAD_INFO, downloadItem);
        context.startService(intent);
    }

    public static void cancelDownload(Context context, DownloadItem downloadItem) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_CANCEL);
        intent.putExtra(EXTRA_DOWNLOAD_INFO, downloadItem);
        context.startService(intent);
    }

    /**
     * No item extra is added; the pause-all branch ignores the null item.
     */
    public static void intentPauseAll(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE_ALL);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before addListener below, because applicationPreferences is null until
        // injected.
        CalderenApplication.get().component().inject(this);
        downloadManager = DownloadManager.getInstance();
        downloadManager.init(getApplicationContext());
        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        applicationPreferences.addListener(this);
        SQLiteDatabase db = CalderenSQLiteOpenHelper.getConnection(getApplicationContext());
        rxDatabase = RxCupboard.withDefault(db);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart may deliver a null Intent, which is skipped here.
        if (intent != null) {
            String action = intent.getAction();
            // This is null for the pause-all and cancel-all actions, which ignore it.
            DownloadItem downloadItem = (DownloadItem) intent.getSerializableExtra(EXTRA_DOWNLOAD_INFO);
            switch (action) {
                case ACTION_DOWNLOAD:
                    download(downloadItem);
                    break;
                case ACTION_PAUSE:
                    pause(downloadItem);
                    break;
                case ACTION_CANCEL:
                    cancel(downloadItem);
                    break;
                case ACTION_PAUSE_ALL:
                    pauseAll();
                    break;
                case ACTION_CANCEL_ALL:
                    cancelAll();
                    break;
            }
        }
        // Asks the system to recreate the service after it is killed, which is why a null Intent
        // is handled above.
        return Service.START_STICKY;
    }

    private void download(DownloadItem downloadItem) {
        // The folder is read from preferences on every request, so a change affects only later
        // downloads.
        File downloadDir = new File(PrefUtils.getExternalFilesDirName(getApplicationContext()));
        // With no Content-Disposition or MIME type passed, the name is guessed from the URL alone.
        String fileName = URLUtil.guessFileName(downloadItem.getUrl(), null, null);
        DownloadRequest request = new DownloadRequest.Builder()
                .setTitle(fileName)
                .setUri(downloadItem.getUrl())
                .setFolder(downloadDir)
                .build();
        // Set before the callback is built because DownloadCallback joins dir and name into the
        // saved path.
        downloadItem.setDir(downloadDir.getAbsolutePath());
        downloadItem.setName(fileName);
        // The URL is the task tag, so pause and cancel find this task by the same URL string.
        downloadManager.download(request, downloadItem.getUrl(),
                new DownloadCallback(downloadItem, notificationManagerCompat, getApplicationContext(), eventBus, subscription, rxDatabase));
        // The badge shows the manager's task count read right after the task is queued.
        PrefUtils.setDownloadBadgeValue(this, downloadManager.getCurrentDownloadCount());
    }

    private void pause(DownloadItem downloadItem) {
        downloadManager.pause(downloadItem.getUrl());
    }

    private void cancel(DownloadItem downloadItem) {
        downloadManager.cancel(downloadItem.getUrl());
        PrefUtils.setDownloadBadgeValue(this, downloadManager.getCurrentDownloadCount());
    }

    private void pauseAll() {
        downloadManager.pauseAll();
    }

    private void cancelAll() {
        downloadManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first stops pending video inserts before the tasks are paused.
        subscription.unsubscribe();
        downloadManager.pauseAll();
        applicationPreferences.removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through startService.
        return null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The null check comes first because listeners can receive a null key.
        if (key != null && key.equals(PrefUtils.PREF_NOTIFICATIONS)) {
            shouldDisplayNotification = PrefUtils.shouldShowNotifications(this);
        }
    }
}
