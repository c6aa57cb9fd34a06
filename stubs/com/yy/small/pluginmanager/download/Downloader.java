// Stand-in for the Small plugin manager (com.yy.small.pluginmanager.download): the downloader the
// host gives Small for plugin packages.
package com.yy.small.pluginmanager.download;

public interface Downloader {

    interface DownloadCallback {
        void onDownloaded(String path);

        void onDownloadFailed(int errorCode, String errorInfo);
    }

    void download(String url, String dest, DownloadCallback callback);

    void download(String url, String dest, Object tag, DownloadCallback callback);
}
