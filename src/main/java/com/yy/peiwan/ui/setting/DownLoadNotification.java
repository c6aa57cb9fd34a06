/*
 * Shows download progress as one system notification, acting as a singleton IDownLoadClient
 * registered with CoreManager. init must run first: it registers the client and builds the
 * NotificationManager, builder and PendingIntent that every callback uses. setNotificationInfo
 * sets the title, ticker and text, and onDownLoadProgress updates the bar on the same builder. A
 * DownloadSuccess result cancels the notification. Every call uses notificationId 1000, so each
 * update replaces the one before.
 */
package com.yy.peiwan.ui.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.garvato.core.CoreManager;
import com.garvato.core.download.DownLoadFileInfo;
import com.garvato.core.download.DownLoadResult;
import com.garvato.core.download.IDownLoadClient;

public class DownLoadNotification implements IDownLoadClient {

    private Context context;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder builder = null;
    private Integer notificationId = 1000;
    private Intent intent = null;
    private PendingIntent pendingIntent = null;
    private static DownLoadNotification sInstance = new DownLoadNotification();
    protected DownLoadFileInfo fileInfo;

    public static synchronized DownLoadNotification instance() {
        return sInstance;
    }

    /**
     * Any failure here is logged and swallowed, which leaves the later fields unset.
     */
    public void init(Context context) {
        try {
            CoreManager.addClient(this);
            this.context = context;
            Context mContext = this.context;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            builder = new NotificationCompat.Builder(this.context);
            builder.setSmallIcon(android.R.drawable.stat_sys_download);
            intent = new Intent("DOWNLOAD");
            // Tapping the notification starts an activity for the "DOWNLOAD" intent action.
            pendingIntent = PendingIntent.getActivity(this.context, 0, intent, 0);
        } catch (Throwable throwable) {
            Logger2.logThrowable(this, throwable);
        }
    }

    @Override
    public void onDownLoadProgress(long downloadSize, long totalSize) {

        // Both sizes are narrowed to int for the bar; false asks for a determinate bar whose
        // maximum is totalSize.
        builder.setProgress((int) totalSize, (int) downloadSize, false);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void setNotificationInfo(DownLoadFileInfo fileInfo, int progress) {

        // A null fileInfo leaves the notification and the stored info as they were; the progress
        // argument is not read.
        if (fileInfo != null) {
            this.fileInfo = fileInfo;
            builder.setTicker("开始下载  " + fileInfo.fileName);
            builder.setContentText(this.fileInfo.fileDescription);
            builder.setContentIntent(pendingIntent);
            // An empty file name falls back to the download_start string.
            builder.setContentTitle(CollectionUtils.isEmpty(this.fileInfo.fileName) ? context.getString(R.string.download_start) : this.fileInfo.fileName);
            notificationManager.notify(notificationId, builder.build());
        }
    }

    @Override
    public void onDownLoadResult(DownLoadResult event) {

        switch (event) {
        // Only success removes the notification, so any other result leaves the last progress on
        // screen.
        case DownloadSuccess:
            notificationManager.cancel(notificationId);
            break;

        default:
            break;
        }
    }
}
