/*
 * Download state of a found Media item: either none yet or in progress.
 */
package com.calderen.data.model;

public enum DownloadState {
    None, InProgress
}
