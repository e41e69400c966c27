package com.calderen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.calderen.data.model.PhotoFile;

import java.io.File;

/**
 * Hands a page URL or a saved file to other apps through the system share chooser.
 */
public class ShareUtils {

    public static void shareTextUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        share(intent, context);
    }

    public static void shareImage(PhotoFile photoFile, Context context) {
        shareFile(photoFile.getSavedPath(), "image/*", context);
    }

    public static void shareVideo(String path, Context context) {
        shareFile(path, "video/*", context);
    }

    /**
     * A content URI for a saved file, readable by the app that receives it.
     */
    private static Uri getFileUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(path));
    }

    /**
     * Plays a saved video in another app.
     */
    public static Intent viewVideoIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(context, path), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void shareFile(String path, String type, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(context, path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share(intent, context);
    }

    private static void share(Intent intent, Context context) {
        Intent chooser = Intent.createChooser(intent, null);
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
