/*
 * Keeps the channel record in shared preferences and runs a polling loop that restarts the main
 * process while a record is fresh. startKeepAlive schedules one shared KeepAliveRunnable. Each run
 * goes on only if forced or if the record is valid; it then looks for MAIN_PROCESS_NAME among the
 * running processes, schedules StartServiceRunnable one second later when the process is missing,
 * and reschedules itself after CHECK_PROCESS_ALIVE_INTERVAL. stopKeepAlive removes both runnables
 * from ScheduledTask. readRecord, saveRecord and clearRecord store ChannelRecord as JSON under
 * PREF_KEY_CHANNEL_RECORD.
 */
package com.garvato.core.gamevoice.keepalive;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.yy.mobile.util.async.ScheduledTask;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.gamevoice.miniyy.MiniYYScanService;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChannelKeepAliveHelper {

    public static final String MAIN_PROCESS_NAME = "com.duowan.gamevoice";

    public static final String PROCESS_NAME = "process_name";

    public static final String MAIN_PROCESS_ACTION = "com.duowan.gamevoice.action.MAIN_PROCESS";

    public static final String MAIN_PROCESS_STATUS = "MAIN_PROCESS_STATUS";

    public static final String MAIN_PROCESS_START = "start";

    public static final String MAIN_PROCESS_STOP = "stop";

    private static final String TAG = "ChannelKeepAliveHelper";

    /**
     * Five minutes in milliseconds, 5 * 60 * 1000 = 300000: the longest time after joining that a
     * record is still restored.
     */
    private static final long MAX_RESTORE_CHANNEL_INTERVAL = 5 * 60 * 1000;

    /**
     * Poll period of the keep-alive loop, one second.
     */
    private static long CHECK_PROCESS_ALIVE_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    public static final String PREF_KEY_CHANNEL_RECORD = "channel_record";

    private static ChannelKeepAliveHelper sInstance = new ChannelKeepAliveHelper();

    /**
     * Created lazily on the first run that finds the main process missing, then reused so
     * stopKeepAlive can remove it.
     */
    private StartServiceRunnable startServiceRunnable;

    /**
     * Created by the first startKeepAlive and kept with that first Context; later calls only
     * change its force flag.
     */
    private KeepAliveRunnable aliveRunnable;

    public static ChannelKeepAliveHelper getInstance() {
        return sInstance;
    }

    private ChannelKeepAliveHelper() {
    }

    public void init(Context context) {
        Logger2.error(TAG, "init");
        startKeepAlive(context, false);
    }

    public void unInit(Context context) {
        Logger2.error(TAG, "unInit");
    }

    public synchronized void startKeepAlive(Context context, boolean force) {
        Logger2.error(TAG, "startKeepAlive force:%b", force);
        if (aliveRunnable == null) {
            aliveRunnable = new KeepAliveRunnable(context);
        }
        // A forced start keeps the loop going even with no valid record; the flag stays set until
        // a later startKeepAlive call changes it.
        aliveRunnable.setForceStart(force);
        ScheduledTask.getInstance().scheduledDelayed(aliveRunnable, 0);
    }

    public synchronized void stopKeepAlive() {
        Logger2.error(TAG, "stopKeepAlive");
        if (aliveRunnable != null) {
            // Removing the callback ends the loop because each run reschedules itself; the force
            // flag is left as it was.
            ScheduledTask.getInstance().removeCallbacks(aliveRunnable);
        }
        if (startServiceRunnable != null) {
            ScheduledTask.getInstance().removeCallbacks(startServiceRunnable);
        }
    }

    private boolean shouldStartChannelProcess() {
        ChannelRecord record = ChannelKeepAliveHelper.getInstance().readRecord();
        // A missing or expired record gives false, which ends an unforced loop.
        return record != null && ChannelKeepAliveHelper.getInstance().isValidChannelRecord(record);
    }

    /**
     * Null gives false. Otherwise valid while 0 <= elapsedRealtime - joinTime <= 300000; e.g. joined at
     * 1,000,000 and checked at 1,250,000 gives 250,000, so the record is valid.
     */
    public boolean isValidChannelRecord(ChannelRecord record) {
        boolean needRestore = false;
        if (record != null) {
            long curElapsedTime = SystemClock.elapsedRealtime();
            long joinTime = record.joinTime;
            long interval = curElapsedTime - joinTime;
            // A negative interval, as after a reboot resets elapsedRealtime, is rejected just like
            // one over 300000.
            if (interval < 0 || interval > MAX_RESTORE_CHANNEL_INTERVAL) {
                Logger2.error(TAG, "over the max restore time interval. %d", interval);
            } else {
                Logger2.info(TAG, "cur time in max restore time interval, should restore channel.");
                needRestore = true;
            }
        }
        return needRestore;
    }

    private boolean isChannelProcessAlive(Context context) {
        boolean mainProcessAlive = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only a process named MAIN_PROCESS_NAME counts; the loop stops at the first match.
        List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        Iterator<RunningAppProcessInfo> iter = list.iterator();
        ActivityManager.RunningAppProcessInfo appProcessInfo = null;
        while (iter.hasNext()) {
            appProcessInfo = iter.next();
            if (MAIN_PROCESS_NAME.equals(appProcessInfo.processName)) {
                mainProcessAlive = true;
                break;
            }
        }
        return mainProcessAlive;
    }


    /**
     * Starts the MiniYY service of the main process, which brings that process back; its
     * ChannelKeepAliveCoreImpl then rejoins the saved channel while the record is fresh.
     */
    private void startMiniYYService(Context context) {
        context.startService(new Intent(context, MiniYYScanService.class));
    }

    public ChannelRecord readRecord() {
        // The empty default makes a missing key return null without calling the JSON parser.
        String channelRecord = ChannelRecordPref.instance().getString(PREF_KEY_CHANNEL_RECORD, "");
        if (!StringUtils.isEmpty(channelRecord)) {
            return JsonParser.parseJsonObject(channelRecord, ChannelRecord.class);
        }
        return null;
    }

    public void saveRecord(ChannelRecord channelRecord) {
        if (channelRecord != null) {
            Logger2.error(TAG, "saveRecord record:%s", channelRecord);
            // Overwrites any earlier record, so only the latest join is kept; a null record is
            // ignored.
            ChannelRecordPref.instance().putString(PREF_KEY_CHANNEL_RECORD, JsonParser.toJson(channelRecord));
        }
    }

    public void clearRecord() {
        Logger2.error(TAG, "clearRecord");
        ChannelRecordPref.instance().remove(PREF_KEY_CHANNEL_RECORD);
    }

    private class KeepAliveRunnable implements Runnable {

        Context context;
        /**
         * volatile so a run sees the value set through startKeepAlive from another thread.
         */
        volatile boolean forceStart;

        public KeepAliveRunnable(Context context) {
            this.context = context;
        }

        public void setForceStart(boolean force) {
            forceStart = force;
        }

        @Override
        public void run() {
            // With force off, an absent or expired record ends the loop, because nothing is
            // rescheduled.
            if (forceStart || shouldStartChannelProcess()) {
                if (!isChannelProcessAlive(context)) {
                    if (startServiceRunnable == null) {
                        startServiceRunnable = new StartServiceRunnable(context);
                    }
                    // Trace: a run at time t finds no main process, so the service start and the
                    // next check are both due at t+1s; if the process is still missing then,
                    // another start is scheduled.
                    ScheduledTask.getInstance().scheduledDelayed(startServiceRunnable, TimeUnit.SECONDS.toMillis(1));
                } else {
                    Logger2.info(TAG, "ChannelProcess is alive.");
                }
                // Rescheduled whether or not the process is alive, so polling goes on every second
                // until stopKeepAlive runs or an unforced run finds no valid record.
                ScheduledTask.getInstance().scheduledDelayed(this, CHECK_PROCESS_ALIVE_INTERVAL);
            } else {
                Logger2.error(TAG, "shouldStartChannelProcess false");
            }
        }
    }

    private class StartServiceRunnable implements Runnable {

        Context context;

        public StartServiceRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            startMiniYYService(context);
        }
    }
}
