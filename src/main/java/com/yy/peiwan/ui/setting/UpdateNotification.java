/*
 * Shows app-update status in one system notification: download progress while the update core
 * reports bytes, an error message that retries the update when tapped, and removal once the
 * download succeeds. It is a single shared instance registered as an update client, and init must
 * run before any other method because the builder, notification manager and context are only set
 * there. Every post uses the same notification id, so each one replaces the last. The
 * pendingIntent field is shared state: setErrorNotify points it at a retry broadcast, updateIntent
 * at MainActivity, and the next post attaches whichever was set last.
 */
package com.yy.peiwan.ui.setting;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.update.IUpdateClient;
import com.garvato.core.update.IUpdateCore;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateResult;

import java.util.ArrayList;
import java.util.List;

public class UpdateNotification implements IUpdateClient {
    /**
     * Created eagerly at class load, so instance() never constructs anything.
     */
    private static UpdateNotification INSTANCE = new UpdateNotification();

    private Context context;

    private NotificationReceiver notificationReceiver = new NotificationReceiver();

    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder builder = null;
    private Intent intent = null;
    private PendingIntent pendingIntent = null;

    /**
     * Fixed id passed to every notify and cancel call, which is what lets progress, error and
     * cancel all act on the same notification.
     */
    private Integer notificationId = 998;

    private int notifyState = 0;

    /**
     * Set once the retry receiver is registered, so repeated errors don't register it a second
     * time.
     */
    private boolean receiverRegistered = false;

    private IntentFilter updateAgainFilter = new IntentFilter();
    private IntentFilter updateInstallFilter = new IntentFilter();

    private String updateAgainAction = "UPDATE_AGAIN";
    private String updateInstallAction = "UPDATE_INSTALL";

    private List<DialogManager> dialogs = new ArrayList<>();

    public static synchronized UpdateNotification instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Any Throwable during setup is logged and swallowed rather than thrown to the caller.
        try {
            this.context = context;
            CoreManager.addClient(this);
            updateAgainFilter.addAction(updateAgainAction);
            updateInstallFilter.addAction(updateInstallAction);
            builder = new NotificationCompat.Builder(this.context);
            // Lollipop and later get a separate small icon resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_launcher_gv_lollipop);
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher_gv);
            }
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Throwable throwable) {
            Logger2.error(this, throwable);
        }
    }

    @Override
    public void onUpdateProgress(long current, long total) {
        builder.setContentTitle(context.getString(R.string.download_start));
        // Divides as double so the ratio isn't truncated to zero: current 512 of total 2048 gives
        // 0.25 * 100 = 25, shown as 25%.
        int percent = (int) ((double) current / total * 100);
        builder.setContentText(percent + "%");
        // The bar takes the raw counts cast to int as max and progress, not the percentage, and is
        // never indeterminate.
        builder.setProgress((int) total, (int) current, false);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    public void setErrorNotify(int resErrorId) {
        if (!receiverRegistered) {
            context.registerReceiver(notificationReceiver, updateAgainFilter);
            receiverRegistered = true;
        }
        // Tapping the error notification sends this broadcast, which the inner receiver turns into
        // a fresh download request.
        intent = new Intent(updateAgainAction);
        // Restricts the broadcast to this app's own package.
        intent.setPackage(context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        setNotify(context.getString(resErrorId));
    }

    public void setNotify(String msg) {
        setNotify(msg, msg);
    }

    public void setNotify(String ticker, String msg) {
        builder.setTicker(ticker);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(msg);
        // Zero max and zero progress remove any bar left by onUpdateProgress.
        builder.setProgress(0, 0, false);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onUpdateResult(UpdateResult result, boolean forceUpdate) {
        // Only the two error results and DownloadSuccess change the notification; forceUpdate is
        // not read.
        switch (result) {
            case DownloadError:
                setErrorNotify(R.string.download_error);
                break;
            case InstallError:
                setErrorNotify(R.string.install_error);
                break;
            case DownloadSuccess:
                cancel();
                break;
            default:
                break;
        }
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }

    public void updateIntent() {
        intent = new Intent(context, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
    }

    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The notification is removed before the update core is asked to run the matching
            // request again.
            if (intent.getAction().equals(updateAgainAction)) {
                UpdateNotification.instance().cancel();
                CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.Download, false);
            }

            if (intent.getAction().equals(updateInstallAction)) {
                UpdateNotification.instance().cancel();
                CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.Install, false);
            }
        }
    }
}
