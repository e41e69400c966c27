/*
 * Stands in for the unserved com.aspsine.multithreaddownload library: downloads over one HTTP
 * connection per file on a background thread and reports to the CallBack on the main looper.
 * Downloads are keyed by tag and known for the life of the process only.
 */
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final int RUN = 0;
    private static final int PAUSE = 1;
    private static final int CANCEL = 2;

    private static DownloadManager sInstance;

    private final Map<String, Task> mTasks = new LinkedHashMap<>();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private Handler mHandler;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /** Callbacks go to the main looper; the context itself is not needed here. */
    public void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Starts the download unless one with this tag is running. A paused or failed download of
     * the same tag resumes from its partial file when the server accepted ranges.
     */
    public synchronized void download(DownloadRequest request, String tag, CallBack callBack) {
        Task previous = mTasks.get(tag);
        if (previous != null && previous.isRunning()) {
            return;
        }
        DownloadInfo info = new DownloadInfo(request.getTitle(), request.getUri(), request.getFolder());
        boolean resume = previous != null && previous.info.isRangeSupport()
                && previous.info.getStatus() != DownloadInfo.STATUS_COMPLETED;
        Task task = new Task(info, callBack, previous, resume);
        mTasks.put(tag, task);
        mExecutor.execute(task);
    }

    public synchronized void pause(String tag) {
        Task task = mTasks.get(tag);
        if (task != null) {
            task.stop(PAUSE);
        }
    }

    /** Stops the download, deletes its partial file and forgets it. */
    public synchronized void cancel(String tag) {
        Task task = mTasks.remove(tag);
        if (task != null && !task.stop(CANCEL)) {
            // Already stopped: a finished file is kept, a partial one is deleted.
            if (task.info.getStatus() != DownloadInfo.STATUS_COMPLETED) {
                task.file().delete();
            }
            task.report(Task.CANCELLED, null);
        }
    }

    public synchronized void pauseAll() {
        for (Task task : mTasks.values()) {
            task.stop(PAUSE);
        }
    }

    public synchronized void cancelAll() {
        for (String tag : new ArrayList<>(mTasks.keySet())) {
            cancel(tag);
        }
    }

    public synchronized int getCurrentDownloadCount() {
        int count = 0;
        for (Task task : mTasks.values()) {
            if (task.isRunning()) {
                count++;
            }
        }
        return count;
    }

    public synchronized List<DownloadInfo> getAllDownloads() {
        List<DownloadInfo> infos = new ArrayList<>();
        for (Task task : mTasks.values()) {
            infos.add(task.info);
        }
        return infos;
    }

    private class Task implements Runnable {

        static final int STARTED = 0, CONNECTING = 1, CONNECTED = 2, PROGRESS = 3, COMPLETED = 4,
                PAUSED = 5, CANCELLED = 6, FAILED = 7;

        final DownloadInfo info;
        final CallBack callBack;
        final Task previous;
        final boolean resume;
        final CountDownLatch finished = new CountDownLatch(1);
        final Handler handler = mHandler;
        // Guarded by this task.
        int command = RUN;
        boolean done;

        Task(DownloadInfo info, CallBack callBack, Task previous, boolean resume) {
            this.info = info;
            this.callBack = callBack;
            this.previous = previous;
            this.resume = resume;
        }

        File file() {
            return new File(info.getDir(), info.getName());
        }

        synchronized boolean isRunning() {
            return !done && command == RUN;
        }

        /** Asks the running download to stop; false when it has already stopped. */
        synchronized boolean stop(int how) {
            if (done) {
                return false;
            }
            if (command != CANCEL) {
                command = how;
            }
            return true;
        }

        synchronized int command() {
            return command;
        }

        @Override
        public void run() {
            boolean complete = false;
            IOException failure = null;
            try {
                // A download of the same tag that was just stopped may still be writing the file.
                if (previous != null) {
                    previous.finished.await();
                }
                report(STARTED, null);
                if (command() == RUN) {
                    complete = transfer();
                }
            } catch (IOException e) {
                failure = e;
            } catch (InterruptedException e) {
                failure = new IOException(e);
            }
            int stoppedBy;
            synchronized (this) {
                done = true;
                stoppedBy = command;
            }
            if (stoppedBy == CANCEL) {
                file().delete();
                report(CANCELLED, null);
            } else if (failure != null) {
                info.setStatus(DownloadInfo.STATUS_FAILED);
                report(FAILED, new DownloadException(failure.getMessage(), failure));
            } else if (!complete) {
                info.setStatus(DownloadInfo.STATUS_PAUSED);
                report(PAUSED, null);
            } else {
                info.setStatus(DownloadInfo.STATUS_COMPLETED);
                report(COMPLETED, null);
            }
            finished.countDown();
        }

        /** Returns true when the whole body was saved, false when stopped midway. */
        private boolean transfer() throws IOException {
            info.setStatus(DownloadInfo.STATUS_CONNECTING);
            report(CONNECTING, null);
            File file = file();
            long offset = resume && file.exists() ? file.length() : 0;
            // Opens a single connection for the whole file, whereas the library splits a download
            // that accepts ranges across several threads, each fetching its own byte range.
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getUri()).openConnection();
            try {
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // The server ignored the range (or none was asked): start over.
                    offset = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + info.getUri());
                }
                String contentLength = connection.getHeaderField("Content-Length");
                long total = contentLength == null ? -1 : offset + Long.parseLong(contentLength);
                info.setLength(total);
                info.setFinished(offset);
                info.setRangeSupport(code == HttpURLConnection.HTTP_PARTIAL
                        || "bytes".equals(connection.getHeaderField("Accept-Ranges")));
                info.setStatus(DownloadInfo.STATUS_CONNECTED);
                report(CONNECTED, null);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file, offset > 0);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    int reported = -1;
                    while (command() == RUN) {
                        read = in.read(buffer);
                        if (read == -1) {
                            return true;
                        }
                        out.write(buffer, 0, read);
                        info.setFinished(info.getFinished() + read);
                        info.setStatus(DownloadInfo.STATUS_PROGRESS);
                        // One report per percent of a known length, not one per buffer.
                        if (total <= 0 || info.getProgress() != reported) {
                            reported = info.getProgress();
                            report(PROGRESS, null);
                        }
                    }
                    return false;
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }

        /** Posts one callback to the main looper with the values of this moment. */
        void report(final int event, final DownloadException e) {
            final long finishedBytes = info.getFinished();
            final long total = info.getLength();
            final int progress = info.getProgress();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        case STARTED:
                            callBack.onStarted();
                            break;
                        case CONNECTING:
                            callBack.onConnecting();
                            break;
                        case CONNECTED:
                            callBack.onConnected(total, info.isRangeSupport());
                            break;
                        case PROGRESS:
                            callBack.onProgress(finishedBytes, total, progress);
                            break;
                        case COMPLETED:
                            callBack.onCompleted();
                            break;
                        case PAUSED:
                            callBack.onDownloadPaused();
                            break;
                        case CANCELLED:
                            callBack.onDownloadCancelled();
                            break;
                        case FAILED:
                            callBack.onFailed(e);
                            break;
                    }
                }
            });
        }
    }
}
