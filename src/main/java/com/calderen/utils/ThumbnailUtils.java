package com.calderen.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.webkit.URLUtil;

import com.calderen.CalderenApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Makes thumbnail image files in the app's files dir and emits their paths.
 */
public class ThumbnailUtils {

    private static final String THUMBNAILS_DIR = "thumbnails";
    private static final int PLACEHOLDER_SIZE = 64;

    /**
     * Draws the view now (call on the main thread), writes the file on an io thread and emits
     * its path on the main thread.
     */
    public static Observable<String> generateBitmapFromViewObservable(View view) {
        final Context context = view.getContext().getApplicationContext();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return saveBitmap(context, bitmap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves a frame of the video (a remote URL or a local path) and emits its path on an io
     * thread; a plain placeholder is saved when no frame can be had.
     */
    public static Observable<String> generateThumbnailForVideoObservable(final String videoUrl) {
        return Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        Bitmap bitmap = null;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            if (URLUtil.isNetworkUrl(videoUrl)) {
                                retriever.setDataSource(videoUrl, new HashMap<String, String>());
                            } else {
                                retriever.setDataSource(videoUrl);
                            }
                            bitmap = retriever.getFrameAtTime();
                        } catch (RuntimeException e) {
                            Timber.e(e, "No frame for %s", videoUrl);
                        } finally {
                            retriever.release();
                        }
                        if (bitmap == null) {
                            bitmap = Bitmap.createBitmap(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE,
                                    Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.DKGRAY);
                        }
                        return saveBitmap(CalderenApplication.get(), bitmap);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private static String saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File dir = new File(context.getFilesDir(), THUMBNAILS_DIR);
        dir.mkdirs();
        File file = File.createTempFile("thumb", ".jpg", dir);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
