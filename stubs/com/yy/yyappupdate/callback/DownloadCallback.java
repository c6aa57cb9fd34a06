// Stand-in for the YY app update SDK (com.yy.yyappupdate): progress and result of the apk download.
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.model.DownloadError;

public interface DownloadCallback {
    void onDownloadUpdateConfigStatus(int statusCode, String apkUrl);

    void onDownloadApkProgress(long fileSize, long totalDownload);

    void onDownloadApkStatus(boolean success, int statusCode, DownloadError error);
}
