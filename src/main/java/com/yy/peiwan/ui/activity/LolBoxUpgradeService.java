/*
 * Downloads an APK in the background and shows its progress in a custom notification.
 * onStartCommand reads the file name and URL from the intent and ensures a cache directory. Only
 * when the name resolves inside that directory does it show the notification and start the
 * download. A worker thread streams the URL into the file, updating the shared notification fields
 * in 5% steps. It then posts a result message to a Handler, which opens the installer on success
 * or marks failure in the notification, and stops the service either way.
 */
package com.yy.peiwan.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.yy.mobile.http.CacheDirUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LolBoxUpgradeService extends Service {
    private Notification notification;
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;
    private Intent intent;
    private RemoteViews notificationView;
    private String downloadUrl;
    /**
     * Cache subdirectory "apkDownload"; the downloaded file is downloadDir/apkName.
     */
    private File downloadDir;
    private String apkName;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            apkName = intent.getStringExtra("apkName");
            downloadUrl = intent.getStringExtra("downLoadUrl");
            if (downloadUrl != null) {
                if (apkName != null) {
                    try {
                        downloadDir = CacheDirUtil.getCacheDir(this, "apkDownload");
                        if (!downloadDir.exists()) {
                            downloadDir.mkdir();
                        }
                        // Canonical-path check: a name such as "../x" resolves outside
                        // downloadDir, and then nothing is shown or downloaded.
                        if (isInsideDir(downloadDir, apkName)) {
                            showProgressNotification();
                            startDownload();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // With START_NOT_STICKY the system does not restart the service with this intent if it is
        // killed.
        return START_NOT_STICKY;
    }

    /**
     * The same id is used for every notify call, so each update replaces the single download
     * notification.
     */
    private int notificationId = 123;

    private boolean isInsideDir(File dir, String name) throws IOException {
        // The trailing separator stops a sibling such as "apkDownloadX" from passing the prefix
        // test.
        String base = dir.getCanonicalPath() + File.separator;
        return new File(dir, name).getCanonicalPath().startsWith(base);
    }

    //显示进度条
    private void showProgressNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.mini_logo;
        notification.tickerText = "开始下载";
        notificationView = new RemoteViews(getPackageName(), R.layout.notification_item);
        notificationView.setTextViewText(R.id.notificationTitle, "正在下载");
        notificationView.setTextViewText(R.id.notificationPercent, "0%");
        notificationView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = notificationView;
        intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the in-progress notification brings up MainActivity; SINGLE_TOP reuses it when
        // it is already on top.
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(notificationId, notification);
    }

    private void startDownload() {
        // The Handler binds to the thread calling startDownload, which is onStartCommand's thread.
        // handleMessage therefore runs there while the transfer runs on the worker thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // On success the installer is launched at once through this PendingIntent.
                        // The same intent becomes the tap target of the notification, which then
                        // auto-cancels.
                        Uri uri = Uri.fromFile(new File(downloadDir, apkName));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        pendingIntent = PendingIntent.getActivity(LolBoxUpgradeService.this, 0, intent, 0);
                        try {
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                        notification.setLatestEventInfo(LolBoxUpgradeService.this, apkName, "下载成功，点击安装", pendingIntent);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(notificationId, notification);
                        break;
                    case 2:
                        notification.setLatestEventInfo(LolBoxUpgradeService.this, apkName, "下载失败", pendingIntent);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(notificationId, notification);
                        break;
                    default:
                        stopSelf();
                        break;
                }
                // Each result, success or failure, ends the service after the notification update.
                stopSelf();
            }
        };

        final Message msg = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long downloadSize = downloadFile(downloadUrl, downloadDir.getAbsolutePath() + File.separator + apkName);
                    // A download of 0 bytes counts as a failure, the same as an exception.
                    if (downloadSize > 0) {
                        //下载成功
                        msg.what = 1;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    msg.what = 2;
                    e.printStackTrace();
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Used for both the connect and the read timeouts, in milliseconds.
     */
    static int timeoutMillis = 30000;

    public long downloadFile(String str_url, String filePath) throws Exception {
        URL url = new URL(str_url);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(timeoutMillis);
        urlConnection.setReadTimeout(timeoutMillis);
        // The length is -1 when the server sends none, and then only the first 5% step is ever
        // shown.
        int contentLength = urlConnection.getContentLength();
        int responseCode = urlConnection.getResponseCode();
        // Any status other than 200 throws, and startDownload turns that into the failure message.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new Exception("fail!");
        }

        InputStream inputStream = urlConnection.getInputStream();
        FileOutputStream fileOutputStream = null;
        int total = 0;
        try {
            fileOutputStream = new FileOutputStream(filePath, false);
            byte[] buffer = new byte[1024];
            int len;
            int progress = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                total += len;
                //设置当前进度
                if (progress == 0 || (contentLength > 0 && (total * 100L / contentLength) - 5 >= progress)) {
                    // Progress rises by at most 5 per chunk, and only while it trails the real
                    // percentage by 5 or more. total*100L is computed in long to avoid int
                    // overflow. For example, with contentLength 10240 and 1024-byte reads, the
                    // first chunk sets 5 because progress was 0. The second gives 20-5=15>=5, so
                    // 10. The third gives 30-5=25>=10, so 15.
                    progress += 5;
                    notification.tickerText = progress + "%";
                    notificationView.setProgressBar(R.id.notificationProgress, 100, progress, false);
                    notificationView.setTextViewText(R.id.notificationPercent, progress + "%");
                    notificationManager.notify(notificationId, notification);
                }
            }
        } finally {
            // The nested finally closes the file first, then disconnects and closes the input
            // stream even if closing the file throws.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                inputStream.close();
            }
        }
        // The returned count is the number of bytes written, which startDownload checks for being
        // above 0.
        return total;
    }
}
