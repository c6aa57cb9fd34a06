package com.yy.mobile.backgroundprocess.processprotecter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.yy.mobile.backgroundprocess.RemoteBackgroundProcess;
import com.yy.mobile.backgroundprocess.Util.ReflectionHelper;
import com.yy.mobile.util.log.LogHelper;

public class ServiceForegroundHelper {
    private static final String TAG = "ServiceForgroundUtil";
    private static final String CHANNEL_ID = "foreground_assist";
    private static final int sPid = android.os.Process.myPid();
    private Service service;
    private ForegroundConnection assistConnection;

    public ServiceForegroundHelper(Service service) {
        this.service = service;
    }

    /**
     * @param serviceClass class extended from ForegroundAssistService
     */
    public void startForegroundAssist(Class<? extends ForegroundAssistService> serviceClass) {
        if (service == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            service.startForeground(sPid, buildNotification());
        } else if (serviceClass == null) {
            return;
        } else {
            if (assistConnection == null) {
                assistConnection = new ForegroundConnection();
            }
            Intent intent = new Intent(service, serviceClass);
            service.bindService(intent, assistConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopForegroundNotification() {
        if (service != null) {
            service.stopForeground(true);
        }
    }

    public static void stopForegroundOf(Service service) {
        if (service != null) {
            service.stopForeground(true);
        }
    }

    private class ForegroundConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "onServiceDisconnected");
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "onServiceConnected");
            }
            Service forgroundAssistService = ((ForegroundAssistService.LocalBinder) binder).getService();
            forgroundAssistService.startForeground(sPid, buildNotification());
            service.startForeground(sPid, buildNotification());
            forgroundAssistService.stopForeground(true);
            service.unbindService(assistConnection);
            assistConnection = null;
        }
    }

    /**
     * Builds a minimum-priority notification for startForeground.
     */
    private Notification buildNotification() {
        Intent notificationIntent = new Intent(service, RemoteBackgroundProcess.class);
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(service).setSmallIcon(service.getApplicationInfo().icon).setContentIntent(contentIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, TAG, NotificationManager.IMPORTANCE_MIN));
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setNotificationField(notification, "priority", Integer.valueOf(Notification.PRIORITY_MIN));
        }
        return notification;
    }

    private void setNotificationField(Object object, String fieldName, Object fieldValue) {
        ReflectionHelper.setReflectField(object, fieldName, fieldValue);
    }
}
