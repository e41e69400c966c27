package com.calderen.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Small helpers shared by the browser, the downloads and the galleries.
 */
public class Utils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The MIME type that the URL's file extension stands for, or null when it has none or an
     * unknown one.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ENGLISH));
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String getDownloadPerSize(long finished, long total) {
        return humanReadableByteCount(finished, true) + "/" + humanReadableByteCount(total, true);
    }

    /**
     * The URL's host without a leading "www.", or null when the URL has no host.
     */
    public static String getDomainName(String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }
}
