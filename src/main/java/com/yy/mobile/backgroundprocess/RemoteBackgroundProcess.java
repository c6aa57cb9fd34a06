/*
 * onCreate starts the foreground assist, marks the process active and creates the download
 * service; onStartCommand hands each start intent to every hosted service, onBind returns the
 * Messenger's binder, and onDestroy releases and drops the services. Client messages arrive on the
 * main looper and pass through dispatch. The active flag mirrors whether the foreground
 * notification is up, and start, stop and refreshNotification serve the hosted services, which get
 * this object as their host when constructed.
 */
package com.yy.mobile.backgroundprocess;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.SparseArray;

import com.yy.mobile.backgroundprocess.processprotecter.ForegroundAssistService;
import com.yy.mobile.backgroundprocess.processprotecter.ServiceForegroundHelper;
import com.yy.mobile.backgroundprocess.services.AbstractBackgroundService;
import com.yy.mobile.backgroundprocess.services.BackgroundServiceHost;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadService;
import com.yy.mobile.util.log.LogHelper;

/**
 * The service of the background process: it hosts the background services (the download
 * center, id 1), takes the clients' messages through its Messenger and runs in the foreground
 * while it works. Registration messages carry the service id in arg1; every other message goes
 * to each hosted service, which ignores the codes it does not know.
 */
public class RemoteBackgroundProcess extends Service implements BackgroundServiceHost {
    private static final String TAG = "bgprocess:RemoteBackgroundProcess";
    public static final int DOWNLOAD_SERVICE_ID = 1;

    /**
     * Keyed by service id; onCreate puts only DOWNLOAD_SERVICE_ID here.
     */
    private final SparseArray<AbstractBackgroundService> services = new SparseArray<AbstractBackgroundService>();
    /**
     * Its handler is bound to the main looper, so every client message is dispatched on the main
     * thread.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler());
    private ServiceForegroundHelper foregroundHelper;
    private long createTime;
    private boolean active;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the foreground helper and services are created, so the context is already
        // there while they are built.
        ProcessContextProvider.setContext(this);
        // Base for getUptime; elapsedRealtime keeps counting through deep sleep and ignores
        // wall-clock changes.
        createTime = SystemClock.elapsedRealtime();
        foregroundHelper = new ServiceForegroundHelper(this);
        foregroundHelper.startForegroundAssist(ForegroundAssistService.class);
        // Matches the foreground started above, so a later start() does nothing until stop() has
        // run.
        active = true;
        services.put(DOWNLOAD_SERVICE_ID, new DownloadService(DOWNLOAD_SERVICE_ID, this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (int i = 0; i < services.size(); i++) {
            services.valueAt(i).onIntent(intent);
        }
        // Sticky: after the system kills the process it restarts the service, and the restart may
        // deliver a null intent to onIntent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        for (int i = 0; i < services.size(); i++) {
            services.valueAt(i).onRelease();
        }
        // Cleared after release so no later message reaches a released service.
        services.clear();
        if (foregroundHelper != null) {
            foregroundHelper.stopForegroundNotification();
        }
        super.onDestroy();
    }

    private void dispatch(Message msg) {
        boolean registration = msg.what == DownloadCodes.CodeSeq.REGISTER_CLIENT
                || msg.what == DownloadCodes.CodeSeq.UNREGISTER_CLIENT;
        // A registration whose arg1 names a hosted service goes to that service alone; for example
        // REGISTER_CLIENT with arg1 1 reaches only the download service, while arg1 5 falls
        // through to every service.
        AbstractBackgroundService target = registration ? services.get(msg.arg1) : null;
        if (target != null) {
            target.handleClientRegistration(msg);
            return;
        }
        // Non-registration messages, and registrations for unknown ids, are offered to every
        // hosted service.
        for (int i = 0; i < services.size(); i++) {
            services.valueAt(i).handleClientRegistration(msg);
        }
    }

    private class IncomingHandler extends Handler {
        IncomingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Skipped in the test environment.
            if (!LogHelper.isTestEnv()) {
                LogHelper.debug(TAG, "handleMessage:" + msg.what);
            }
            dispatch(msg);
        }
    }

    @Override
    public long getUptime() {
        // Milliseconds since onCreate.
        return SystemClock.elapsedRealtime() - createTime;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Work began: keep the process in the foreground.
     */
    @Override
    public void start() {
        // Acts only on a change, so repeated start calls do not restart the foreground assist.
        if (!active) {
            active = true;
            foregroundHelper.startForegroundAssist(ForegroundAssistService.class);
        }
    }

    /**
     * No work left: leave the foreground.
     */
    @Override
    public void stop() {
        // Acts only on a change, so a second stop does not touch the notification again.
        if (active) {
            active = false;
            foregroundHelper.stopForegroundNotification();
        }
    }

    /**
     * Called when the last running download ended.
     */
    @Override
    public void refreshNotification() {
        stop();
    }
}
