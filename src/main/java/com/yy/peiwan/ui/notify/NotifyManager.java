/*
 * Posts and removes one status-bar notice that shows a count of waiting IM messages; tapping it
 * opens SplashActivity. init must run first with a context: until then notificationManager is
 * null, and both showImCount and cancel do nothing. Each count is posted under the same id, so the
 * newest notice replaces the one before it, and cancel clears it.
 */
package com.yy.peiwan.ui.notify;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.splash.SplashActivity;

/**
 * The status-bar notice of the push process: how many IM messages wait; tapping it opens the app.
 */
public class NotifyManager {
    private static final String TAG = "NotifyManager";
    private static final NotifyManager INSTANCE = new NotifyManager();

    /** one id, so each count replaces the last notice */
    private static final int IM_NOTIFY_ID = 999;

    private Context context;
    private NotificationManager notificationManager;

    public static NotifyManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showImCount(int count) {
        // A count of zero or less posts nothing, but it does not remove a notice already shown;
        // only cancel does that.
        if (notificationManager == null || count <= 0) {
            return;
        }
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.ic_launcher_gv_lollipop);
            } else {
                builder.setSmallIcon(R.drawable.ic_launcher_gv);
            }
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(count + "");
            builder.setNumber(count);
            builder.setAutoCancel(true);
            // FLAG_UPDATE_CURRENT reuses and refreshes the one request-code-0 pending intent.
            // setAutoCancel also makes the notice go away when it is tapped.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            notificationManager.notify(IM_NOTIFY_ID, builder.build());
        } catch (Throwable t) {
            Logger2.error(TAG, "show notify failed: " + t);
        }
    }

    public void cancel() {
        if (notificationManager != null) {
            notificationManager.cancel(IM_NOTIFY_ID);
        }
    }
}
