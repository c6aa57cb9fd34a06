package com.yy.core.update.impl;

import android.content.Context;

import com.yy.common.http.BaseObserver;
import com.yy.common.http.HttpManager;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.ContextHolder;
import com.yy.core.consts.ServerUrls;
import com.yy.core.request.RequestParams;
import com.yy.core.update.IUpdateNotify;
import com.yy.core.update.UpdateInfo;
import com.yy.mobile.http.StorageUtils;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.UpdateConfig;
import com.yy.yyappupdate.callback.DownloadCallback;
import com.yy.yyappupdate.callback.InstallCallback;
import com.yy.yyappupdate.callback.QueryCallback;
import com.yy.yyappupdate.callback.model.DownloadError;
import com.yy.yyappupdate.callback.model.InstallError;
import com.yy.yyappupdate.callback.model.QueryResponse;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The app's own update check: asks the server whether this channel and version must (flag 1) or
 * may (flag 2) update, and tells IUpdateNotify. When the server has nothing for it, or can not be
 * asked, the page is told to check through the update SDK (checkForceUpdate). The package itself
 * is fetched and installed by the update SDK into the folder set with setUpdateDir.
 */
public class UpdateCore {

    private static final String TAG = "UpdateCore";

    private static final String APP_ID = "YOUR_APP_ID";

    private static final int FLAG_FORCE = 1;
    private static final int FLAG_OPTIONAL = 2;
    private static final int FLAG_DOWNLOAD = 3;

    /** The SDK's answer when it offers an update, and when the package is downloaded. */
    private static final int QUERY_OK = 200;
    private static final int DOWNLOAD_DONE = 902;
    private static final int DOWNLOAD_DONE_CACHED = 903;

    private static final UpdateCore INSTANCE = new UpdateCore();

    private String updateDir;
    private String checkedChannel;
    private UpdateInfo checkedInfo;
    private long uid;
    private Disposable checking;
    /** Set by cancelUpdate; answers that arrive afterwards are dropped. */
    private volatile boolean cancelled;

    public static UpdateCore getInstance() {
        return INSTANCE;
    }

    private UpdateCore() {
    }

    /**
     * The folder, under the app's files, that the package is downloaded into.
     */
    public void setUpdateDir(String dir) {
        updateDir = dir;
    }

    public void checkUpdate(final String channel, String version, long uid, String deviceId) {
        if (checking != null && !checking.isDisposed()) {
            Logger.info(TAG, "update check already running");
            return;
        }
        cancelled = false;
        this.uid = uid;
        RequestParams params = RequestParams.create();
        params.put("channel", channel);
        params.put("version", version);
        params.put("uid", uid);
        params.put("deviceId", deviceId);
        HttpManager.getInstance().create(UpdateApi.class)
                .queryForceUpdate(ServerUrls.forceUpdateUrl + params.toQueryString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UpdateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        checking = d;
                    }

                    @Override
                    public void onSuccess(UpdateInfo info) {
                        checking = null;
                        if (cancelled) {
                            return;
                        }
                        Logger.info(TAG, "update answer " + info + " for channel " + channel);
                        checkedChannel = channel;
                        checkedInfo = info;
                        notifier().upadteApp(info);
                        if (info == null || (info.flag != FLAG_FORCE && info.flag != FLAG_OPTIONAL && info.flag != FLAG_DOWNLOAD)) {
                            notifier().checkForceUpdate();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        checking = null;
                        if (cancelled) {
                            return;
                        }
                        notifier().upadteAppError();
                        notifier().checkForceUpdate();
                    }
                });
    }

    /**
     * True when the last answer for this channel forces the update.
     */
    public boolean isForceUpdate(String channel) {
        UpdateInfo info = checkedInfo;
        return info != null && info.flag == FLAG_FORCE && channel != null && channel.equals(checkedChannel);
    }

    /**
     * Fetches the package the server offers through the update SDK; progress, success and failure
     * go to IUpdateNotify, and a downloaded package is handed to the installer.
     */
    public void downloadUpdate(UpdateInfo info) {
        if (info == null) {
            return;
        }
        cancelled = false;
        Context context = ContextHolder.getInstance().getAppContext();
        String path = null;
        if (updateDir != null) {
            File dir = StorageUtils.getDirectory(context, updateDir);
            if (dir != null) {
                path = dir.getAbsolutePath();
            }
        }
        AppUpdateService.INSTANCE.init(new UpdateConfig.Builder(context).setAppId(APP_ID)
                .setDownloadPath(path)
                .setChannel(checkedChannel)
                .build());
        AppUpdateService.INSTANCE.appUpdateQuery(uid, 0, queryCallback);
    }

    /**
     * Stops the running check; a download already started in the SDK runs on, but its result is
     * not reported.
     */
    public void cancelUpdate() {
        cancelled = true;
        if (checking != null) {
            checking.dispose();
            checking = null;
        }
    }

    private IUpdateNotify notifier() {
        return NotificationCenter.INSTANCE.getObserver(IUpdateNotify.class);
    }

    private final QueryCallback queryCallback = new QueryCallback() {
        @Override
        public void onQueryResult(int statusCode, QueryResponse result) {
            if (cancelled) {
                return;
            }
            if (statusCode == QUERY_OK && result != null) {
                AppUpdateService.INSTANCE.downloadApk(downloadCallback);
            } else {
                Logger.info(TAG, "no package to download, status " + statusCode);
                notifier().downloadFailure();
            }
        }
    };

    private final DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onDownloadUpdateConfigStatus(int statusCode, String apkUrl) {
            Logger.info(TAG, "download config status " + statusCode + ", url " + apkUrl);
        }

        @Override
        public void onDownloadApkProgress(long fileSize, long totalDownload) {
            if (!cancelled && fileSize > 0) {
                notifier().downloadProcess((int) (totalDownload * 100 / fileSize));
            }
        }

        @Override
        public void onDownloadApkStatus(boolean success, int statusCode, DownloadError error) {
            if (cancelled) {
                return;
            }
            if (success && (statusCode == DOWNLOAD_DONE || statusCode == DOWNLOAD_DONE_CACHED)) {
                notifier().downloadSucess();
                AppUpdateService.INSTANCE.installApk(installCallback);
            } else {
                Logger.info(TAG, "download failed, status " + statusCode + ": " + error);
                notifier().downloadFailure();
            }
        }
    };

    private final InstallCallback installCallback = new InstallCallback() {
        @Override
        public void onInstallFailed(int statusCode, InstallError error) {
            Logger.info(TAG, "install failed, status " + statusCode + ": " + error);
        }
    };

    /**
     * The update server's call; takes the full url with its query.
     */
    interface UpdateApi {
        @GET
        Observable<UpdateInfo> queryForceUpdate(@Url String url);
    }
}
