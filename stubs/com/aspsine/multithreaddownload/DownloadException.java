/*
 * Stands in for the unserved com.aspsine.multithreaddownload library: why a download failed.
 */
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
