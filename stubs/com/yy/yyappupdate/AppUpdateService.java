// Stand-in for the YY app update SDK (com.yy.yyappupdate): the update server is not reachable from this build,
// so a query finds no update (status 0) and there is no apk to download or install.
package com.yy.yyappupdate;

import android.util.Log;

import com.yy.yyappupdate.callback.DownloadCallback;
import com.yy.yyappupdate.callback.InstallCallback;
import com.yy.yyappupdate.callback.QueryCallback;
import com.yy.yyappupdate.callback.model.DownloadError;
import com.yy.yyappupdate.callback.model.InstallError;

public class AppUpdateService {
    public static final AppUpdateService INSTANCE = new AppUpdateService();
    public static final int STATUS_NO_UPDATE = 0;
    private static final String TAG = "AppUpdateService";

    private volatile UpdateConfig config;

    public void init(UpdateConfig config) {
        this.config = config;
    }

    public void appUpdateQuery(long uid, int type, QueryCallback callback) {
        Log.i(TAG, "appUpdateQuery uid=" + uid + ", appId=" + (config == null ? null : config.appId)
                + ": no update server");
        if (callback != null) {
            callback.onQueryResult(STATUS_NO_UPDATE, null);
        }
    }

    public void downloadApk(DownloadCallback callback) {
        if (callback != null) {
            callback.onDownloadApkStatus(false, STATUS_NO_UPDATE, new DownloadError(STATUS_NO_UPDATE, "no update to download"));
        }
    }

    public void installApk(InstallCallback callback) {
        if (callback != null) {
            callback.onInstallFailed(STATUS_NO_UPDATE, new InstallError(STATUS_NO_UPDATE, "no downloaded apk"));
        }
    }
}
