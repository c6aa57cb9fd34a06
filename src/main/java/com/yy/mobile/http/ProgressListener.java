package com.yy.mobile.http;

/**
 * Receives upload or download progress on the main thread. A listener overrides the form it
 * takes; the ProgressInfo form hands on to the DownloadProgress form, and that to the Progress
 * form.
 */
public interface ProgressListener {

    default void onProgress(ProgressInfo progressInfo) {
        onProgress(new DownloadProgress(progressInfo.getProgress(), progressInfo.getTotal()));
    }

    default void onProgress(DownloadProgress progress) {
        onProgress((Progress) progress);
    }

    default void onProgress(Progress progress) {
    }
}
