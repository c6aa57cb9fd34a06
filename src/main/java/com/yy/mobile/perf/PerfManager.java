/*
 * Times named tasks from a start call to an end call and reports each finished task's elapsed
 * time, status code and response code through HiidoSDK. initWithListener must run first: it stores
 * the application, app id and channel, starts a dedicated HandlerThread, and subscribes to
 * NetworkMonitor. Start and end calls take their timestamp on the calling thread and post the
 * bookkeeping to that thread, where runningTasks is updated. Each start also schedules a delayed
 * message that drops the task if it is not ended in time, and a network change drops every pending
 * task and message.
 */
package com.yy.mobile.perf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.perf.collect.PerfCollector;
import com.yy.mobile.perf.log.Logger2;
import com.yy.mobile.perf.log.PerfLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PerfManager {

    private static final String TAG = "PerfSDK";
    /**
     * Makes initWithListener run its setup once; getReporter checks it before building a
     * collector.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private static final PerfManager instance = new PerfManager();
    /**
     * Timeout used by startTask: 60000 ms, one minute.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 60000;
    /**
     * Ids start at 0 and rise by one per started task across all names; getAndIncrement keeps them
     * unique across calling threads.
     */
    private static AtomicInteger taskIdGenerator = new AtomicInteger();
    private static Application application;
    private static String appId;
    private static String channel;
    /**
     * Volatile so getReporter's double-checked creation hands a fully built collector to other
     * threads.
     */
    private static volatile PerfCollector reporter;
    // handle msg and delayed msg
    private Handler reportHandler;
    private HandlerThread reportThread;
    /**
     * Task name to the tasks running under it; a name holds several entries when it is started
     * again before it ends.
     */
    private Map<String, List<TaskInfo>> runningTasks = new HashMap<>();
    private int[] taskIds;
    private PerfManager() {
    }

    /**
     * Called from NetworkMonitor's onPostExecute on the main thread.
     */
    private NetworkMonitor.NetworkChangeListener networkListener = new NetworkMonitor.NetworkChangeListener() {

        @Override
        public void onNetworkChanged(String networkType) {
            // 网络变化时，清空所有等待上报的task
            // on network change, drop all pending tasks
            reportHandler.removeCallbacksAndMessages(null);
            // With the line above, which removes every queued start or end runnable and every
            // timeout message, this discards all measurements in progress; a later end call for
            // one of them only logs a warning.
            runningTasks.clear();
        }
    };

    public void init(Application app, String appid, String chan) {
        initWithListener(app, appid, chan, null);
    }

    public void initWithListener(
            Application app, String appid, String chan, Logger2 logger) {
        // getAndSet lets only the first call proceed; a second call returns without touching the
        // stored values or starting another thread.
        if (initialized.getAndSet(true)) {
            return;
        }
        application = app;
        appId = appid;
        channel = chan;
        PerfLogger.setLogger(logger);
        PerfLogger.info(TAG, "Performance report SDK init");
        // All bookkeeping and timeouts run on this thread's looper; reportHandler stays null until
        // here, so start and end calls made before init throw NullPointerException.
        reportThread = new HandlerThread("YYPerfSDK-report-thread", Thread.MAX_PRIORITY);
        reportThread.start();
        reportHandler = new ReportHandler(reportThread.getLooper());
        NetworkMonitor.startListening(app, networkListener);
    }

    public void destroy() {
        NetworkMonitor.stopListening(application, networkListener);
        // Quitting the looper discards messages still queued, so pending timeouts and posted
        // runnables are not processed after destroy.
        reportThread.quit();
    }

    public static PerfManager getInstance() {
        return instance;
    }

    public int startTask(int statusCode, String taskName) {
        return startTaskWithTimeout(statusCode, taskName, DEFAULT_TIMEOUT_MILLIS);
    }

    public int startTaskWithTimeout(int statusCode, String taskName, int timeoutMillis) {
        return startTaskInternal(statusCode, taskName, timeoutMillis);
    }

    public void endTaskByName(final int statusCode, final String taskName) {
        // Reports "0" as the response code when none is given.
        endTaskByNameWithCode(statusCode, taskName, "0");
    }

    public void endTaskByNameWithCode(final int statusCode, final String taskName, final String respCode) {

        // End time is taken on the caller's thread before posting, so time spent waiting on the
        // report thread is not counted.
        final long endTime = SystemClock.uptimeMillis();

        PerfLogger.debug(TAG, "end task, taskName=%s", taskName);
        reportHandler.post(new Runnable() {

            @Override
            public void run() {
                List<TaskInfo> taskList = runningTasks.get(taskName);
                if (taskList == null) {
                    // task never started or timed out
                    PerfLogger.warn(TAG, "task %s never started.", taskName);
                } else if (taskList.size() > 1) {
                    // multi tasks
                    PerfLogger.warn(TAG, "task %s started multi-times, end it call " +
                            "\"PerfSDK.instance().end(int id)\" instead.", taskName);
                } else {
                    // With exactly one task under the name, its timeout message is cancelled by id
                    // and object, the name leaves the map and the task is reported.
                    try {
                        TaskInfo task = taskList.get(0);
                        reportHandler.removeMessages(task.taskId, task);
                        runningTasks.remove(task.taskName);
                        task.endTime = endTime;
                        task.respCode = respCode;
                        reportTask(task);
                    } catch (IndexOutOfBoundsException e) {
                        PerfLogger.warn(TAG, "IndexOutOfBoundsException:task started, but not put to list, taskName=%s", taskName);
                    }
                }
            }
        });
    }

    public void endTaskById(final int statusCode, final int taskId) {
        endTaskByIdWithCode(statusCode, taskId, "0");
    }

    public void endTaskByIdWithCode(final int statusCode, final int taskId, final String respCode) {
        // Captured before posting for the same reason as in endTaskByNameWithCode.
        final long endTime = SystemClock.uptimeMillis();
        PerfLogger.debug(TAG, "end task, taskId=%s", taskId);
        reportHandler.post(new Runnable() {

            @Override
            public void run() {
                boolean found = false;
                // The map is keyed by name, so every list is scanned for the id; the outer loop
                // stops once it is found.
                for (List<TaskInfo> taskList : runningTasks.values()) {
                    int listSize = taskList.size();
                    for (int i = 0; i < listSize; i++) {
                        TaskInfo taskInfo = taskList.get(i);
                        if (taskInfo.taskId == taskId) {
                            found = true;
                            // The name is dropped when this is its only task, before the element
                            // itself is removed from the list.
                            if (listSize == 1) {
                                runningTasks.remove(taskInfo.taskName);
                            }
                            reportHandler.removeMessages(taskInfo.taskId, taskInfo);
                            // Breaking straight after the removal keeps the loop from using the
                            // size read before the list shrank.
                            taskList.remove(i);
                            // The status code given at end replaces the one given at start.
                            taskInfo.statusCode = statusCode;
                            taskInfo.endTime = endTime;
                            taskInfo.respCode = respCode;
                            reportTask(taskInfo);
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {
                    PerfLogger.warn(TAG, "not found taskId=%d, maybe had ended or timed out", taskId);
                }
            }
        });
    }

    private int startTaskInternal(final int statusCode, final String taskName, final int timeoutMillis) {
        final TaskInfo taskInfo = new TaskInfo();
        // Start time and id are set on the caller's thread, so the id can be returned at once
        // although the task is registered later on the report thread.
        taskInfo.startTime = SystemClock.uptimeMillis();
        taskInfo.statusCode = statusCode;
        taskInfo.taskId = nextTaskId();
        taskInfo.taskName = taskName;
        taskInfo.timeoutMillis = timeoutMillis;
        PerfLogger.debug(TAG, "start task, %s", taskInfo);
        reportHandler.post(new Runnable() {

            @Override
            public void run() {
                List<TaskInfo> taskList = runningTasks.get(taskName);
                if (taskList == null) {
                    // init when the first task put in
                    taskList = new LinkedList<>();
                    runningTasks.put(taskName, taskList);
                }
                taskList.add(taskInfo);
                // handle expired tasks. in case that the "end task" method was never called.
                Message msg = reportHandler.obtainMessage(taskInfo.taskId, taskInfo);
                reportHandler.sendMessageDelayed(msg, timeoutMillis);
            }
        });
        return taskInfo.taskId;
    }

    /**
     * Reports a finished task's time cost and response code.
     */
    private void reportTask(TaskInfo taskInfo) {
        PerfLogger.debug(TAG, "reporting %s", taskInfo);
        // Elapsed time is endTime minus startTime in uptime milliseconds, e.g. start 1000 and end
        // 1350 report 350.
        HiidoSDK.nus().nxe(taskInfo.statusCode, taskInfo.taskName, taskInfo.endTime
                - taskInfo.startTime, taskInfo.respCode);
    }

    private static int nextTaskId() {
        // After Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE.
        return taskIdGenerator.getAndIncrement();
    }

    /**
     * Used by NetworkMonitor for its background lookup; null before init.
     */
    Application getApplication() {
        return application;
    }

    public PerfCollector getReporter() {
        // Throws until initWithListener has run.
        if (!initialized.get()) {
            throw new RuntimeException("PerfSdk must init first!");
        }
        // Double-checked lazy creation: the first caller builds the collector under the lock,
        // later callers read the volatile field without locking.
        if (reporter == null) {
            synchronized (PerfCollector.class) {
                if (reporter == null) {
                    reporter = new PerfCollector(application, appId, channel);
                }
            }
        }
        return reporter;
    }

    private static class TaskInfo {
        String taskName;
        long startTime, endTime;
        int statusCode, taskId, timeoutMillis;
        String respCode;

        @Override
        public String toString() {
            // When logged at start, endTime is still 0, so timeCost prints as minus the start
            // time, e.g. start 5000 gives -5000.
            return "TaskInfo{" +
                    "taskName='" + taskName + '\'' +
                    ", timeCost=" + (endTime - startTime) +
                    ", respCode='" + respCode + '\'' +
                    ", id=" + taskId +
                    ", scode=" + statusCode +
                    ", timeoutMillis=" + timeoutMillis +
                    '}';
        }
    }

    private class ReportHandler extends Handler {

        ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only timeout messages reach this handler, with fields as set in startTaskInternal.
            int taskId = msg.what;
            TaskInfo task = (TaskInfo) msg.obj;
            List<TaskInfo> taskList = runningTasks.get(task.taskName);
            // The expired task is dropped from its name's list without being reported; the list
            // stays in the map even when emptied.
            if (taskList != null) {
                removeTask(taskList, taskId);
                PerfLogger.warn(TAG, "task %s (id:%d) %d millis timeout", task.taskName,
                        taskId, task.timeoutMillis);
            } else {
                PerfLogger.debug(TAG, "handle timeout task, not found, %s", task);
            }
        }

        private void removeTask(List<TaskInfo> taskList, int taskId) {
            // listSize is read once; the break after removal keeps it from being used on the
            // shorter list, and no match leaves the list unchanged.
            for (int i = 0, listSize = taskList.size(); i < listSize; i++) {
                int idCompare = taskId;
                if (idCompare == taskList.get(i).taskId) {
                    taskList.remove(i);
                    break;
                }
            }
        }
    }
}
