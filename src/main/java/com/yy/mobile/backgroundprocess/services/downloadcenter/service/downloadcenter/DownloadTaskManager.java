/*
 * Validates and records download tasks, queues them on a DownloadRequestManager, and turns that
 * manager's callbacks into stored state changes and DownloadTaskListener events. Task state is an
 * int kept in the store: 1 waiting, 2 paused, 3 started, 4 failed and 5 done. Client calls to
 * resume, pause or cancel look up the stored task by url, so the url identifies a task. The
 * request callback throttles progress events, counts retries and asks the host to refresh once no
 * request remains active.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter;

import android.os.Bundle;

import com.yy.mobile.backgroundprocess.ProcessContextProvider;
import com.yy.mobile.backgroundprocess.services.BackgroundServiceHost;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model.DownloadTaskStore;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.DownloadRequestManager;
import com.yy.mobile.http.DownloadProgressInfo;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载的任务管理类，和download center的Api 对应
 */
public class DownloadTaskManager implements DownloadTaskController {
    private BackgroundServiceHost backgroundService;
    /**
     * Runs the queued downloads and reports back only through the callback built in the
     * constructor.
     */
    private DownloadRequestManager requestManager;
    private DownloadTaskListener listener;
    /**
     * Holds the task records; every state, progress and retry counter change goes through it, and
     * lookups by url or by path and file name read from it.
     */
    private DownloadTaskStore taskStore;

    /**
     * The callback below reads requestManager, taskStore, listener and backgroundService, which
     * are assigned only after the callback object is created. It must not be invoked before this
     * constructor returns.
     */
    public DownloadTaskManager(BackgroundServiceHost backgroundService, DownloadTaskListener listener) {
        DownloadRequestManager.DownloadRequestCallback requestCallback = new DownloadRequestManager.DownloadRequestCallback() {

            @Override
            public void onProgress(final TaskBundle task, DownloadProgressInfo downloadProgressInfo) {
                if (task == null) {
                    return;
                }
                // Progress reaches the listener at most once per second, because
                // lastProgressUpdateTime in the extra map is written only when an event is sent.
                // For example, after a notification at t=10000, a report at 10600 is stored but
                // not sent, and one at 11100 may be sent.
                boolean notify = true;
                long lastProgressUpdateTime = -1;
                final Map<String, Object> extraMap = task.getExtraMap();
                if (extraMap.get("lastProgressUpdateTime") instanceof Long) {
                    lastProgressUpdateTime = (Long) extraMap.get("lastProgressUpdateTime");
                }
                long current = System.currentTimeMillis();
                if (lastProgressUpdateTime > 0) {
                    if (Math.abs(current - lastProgressUpdateTime) < 1000) {
                        // every 1000 miliseconds to notify progress
                        notify = false;
                    }
                }

                long size = downloadProgressInfo.getTotalSize();
                long curSize = downloadProgressInfo.getCurrentSize();
                // Read before updateProgress, so the listener receives the size that was known
                // before this report.
                long previousSize = task.getLongValue("cursize");

                if (curSize < 0) {
                    notify = false;
                }

                // When the total is unknown (0 or less), an event also needs the current size to
                // have moved at least 50000 from the stored size: a move from 0 to 30000 is
                // suppressed, while 0 to 60000 is sent.
                if (notify && size <= 0) {
                    if (Math.abs(curSize - previousSize) < 50000) {
                        notify = false;
                    }
                }

                // The store is updated on every report, even when no event is sent.
                taskStore.updateProgress(task, size, curSize);
                if (notify && (listener != null)) {
                    listener.onTaskProgress(task, previousSize);
                    extraMap.put("lastProgressUpdateTime", current);
                }
                if (!LogHelper.isTestEnv()) {
                    LogHelper.debugTagged(DownloadTaskManager.this, "task fileName:" + task.getStringValue("filename") +
                            " size:" + size + "cursize:" + curSize);
                }

            }

            @Override
            public void onError(TaskBundle task, Exception e) {
                if (task == null) {
                    return;
                }
                // The state is captured before it is changed to 4, so the listener can compare the
                // old state with the new one.
                int previousState = task.getIntValueOr("state", 1);
                taskStore.updateState(task, 4);
                if (e != null) {
                    task.putStringValue("errorinfo", e.toString());
                }
                if (listener != null) {
                    listener.onTaskStateChanged(task, previousState);
                }
                // A failure or a success ends a request, so the host is asked to refresh its
                // notification once none remain active.
                notifyHostChanged();
                if (!LogHelper.isTestEnv()) {
                    final String errorMessage = String.valueOf(e);
                    LogHelper.debugTagged(DownloadTaskManager.this, "task fileName:" + task.getStringValue("filename") + "task error:" + errorMessage);
                }
            }

            @Override
            public void onSuccess(TaskBundle task) {
                if (task == null) {
                    return;
                }
                int previousState = task.getIntValueOr("state", 1);
                taskStore.updateState(task, 5);
                if (listener != null) {
                    listener.onTaskStateChanged(task, previousState);
                }
                notifyHostChanged();
                if (!LogHelper.isTestEnv()) {
                    LogHelper.debugTagged(DownloadTaskManager.this, "task fileName:" + task.getStringValue("filename") + "success!");
                }

            }

            @Override
            public void onRetry(TaskBundle task, final boolean removeExistFile) {
                if (task == null) {
                    return;
                }

                final int curRetryTimes = task.getIntValueOr("crtimes", 0);
                // The retry counter is not advanced when the newest recorded error is a network
                // change, so such retries do not count toward crtimes.
                if (!hasNetworkChangeError(task)) {
                    taskStore.updateRetryTimes(task, curRetryTimes + 1);
                }
                // Reuses onProgress with a report built from 0 and the task's stored size, so the
                // reset goes through the same store update and the same throttled event.
                if (removeExistFile) {
                    // 清除已有文件等下次重新下载，而不是延续之前的下载进度
                    onProgress(task, new DownloadProgressInfo(0, task.getLongValue("size")));
                }
                if (listener != null) {
                    listener.onTaskRetry(task);
                }
                if (!LogHelper.isTestEnv()) {
                    LogHelper.debugTagged(DownloadTaskManager.this, "task fileName:" + task.getStringValue("filename") + "onretry curRetryTimes:" + (curRetryTimes + 1));
                }
            }

            @Override
            public void onWaiting(TaskBundle task) {
                if (task == null) {
                    return;
                }

                int previousState = task.getIntValueOr("state", 1);
                // A task that is already waiting is left alone, so repeated waiting reports raise
                // no duplicate state events.
                if (previousState != 1) {
                    int currState = 1;
                    taskStore.updateState(task, currState);
                    if (listener != null) {
                        listener.onTaskStateChanged(task, previousState);
                    }
                }

            }

            @Override
            public void onStarted(TaskBundle task) {

                int newState = 3;
                int previousState = task.getIntValueOr("state", 1);
                if (previousState != newState) {
                    taskStore.updateState(task, newState);
                    if (listener != null) {
                        listener.onTaskStateChanged(task, previousState);
                    }
                }

                // The host is started on every start report, even when the state was already 3.
                if (DownloadTaskManager.this.backgroundService != null) {
                    DownloadTaskManager.this.backgroundService.start();
                }

                if (!LogHelper.isTestEnv()) {
                    LogHelper.debugTagged(DownloadTaskManager.this, "task fileName:" + task.getStringValue("filename") + "onStarted!");
                }
            }
        };
        this.requestManager = new DownloadRequestManager(requestCallback);
        this.taskStore = new DownloadTaskStore(ProcessContextProvider.getContext());
        this.listener = listener;
        this.backgroundService = backgroundService;
    }

    /**
     * Returns true only when the newest errorinfo entry has a netc key whose value is not "1". For
     * example, a last entry with netc "0" gives true, while netc "1", no netc key, or a missing or
     * empty list gives false.
     */
    private boolean hasNetworkChangeError(TaskBundle task) {
        Object errorInfo = task.getExtraMap().get("errorinfo");
        ArrayList<HashMap<String, String>> errorList = null;
        if (errorInfo instanceof ArrayList<?>) {
            errorList = (ArrayList<HashMap<String, String>>) errorInfo;
        }

        boolean result = false;
        if (errorList != null && errorList.size() >= 1) {
            int index = errorList.size() - 1;
            HashMap<String, String> lastError = errorList.get(index);
            if (lastError != null) {
                if (lastError.containsKey("netc") && !StringUtils.isEqual("1", lastError.get("netc"))) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * While any request is still active the notification is left unchanged; the refresh happens
     * when the last request ends.
     */
    private void notifyHostChanged() {
        if (requestManager.hasActiveRequests()) {
            return;
        }
        if (backgroundService != null) {
            backgroundService.refreshNotification();
        }
    }

    /**
     * 参数正确性验证
     */
    private static boolean isTaskValid(final TaskBundle task) {
        if (task == null) {
            return false;
        }
        if (task.getIntValue("type") == -1) {
            // type error
            return false;
        }

        if (task.getIntValue("dgroup") == -1) {
            // dgroup error
            return false;
        }

        final String url = task.getStringValue("url");
        if (StringUtils.isEmpty(url)) {
            // 下载链接为空
            return false;
        }
        final String fileName = task.getStringValue("filename");
        if (StringUtils.isEmpty(fileName)) {
            // 文件名为空
            return false;
        }

        if (!FileUtils.isValidFileName(fileName)) {
            // 不是有效的文件名
            return false;
        }

        final String path = task.getStringValue("path");
        if (StringUtils.isEmpty(path)) {
            // 文件路径为空
            return false;
        }

        return true;
    }

    /**
     * Returns 0 once the task is stored and queued. Otherwise it returns -1 for an invalid task,
     * -2 when the same url, path and file name already exist, -3 for the same url with a different
     * path or file name, -4 when another task already targets this path and file name, -5 when the
     * file already exists on disk, and -6 when the folder cannot be created. The checks run in
     * this order, so a duplicate url is reported before a clashing file.
     */
    @Override
    public int createTask(TaskBundle task) {
        // 1. 检查参数有效性
        if (!isTaskValid(task)) {
            return -1;
        }

        // 2. 是否重复的url
        TaskBundle existingTask = taskStore.findByUrl(task.getStringValue("url"));
        if (existingTask != null) {
            // 已经存在一个相同url的下载任务
            // 如果传入的path和filename等于已经存在的任务
            String path = task.getStringValue("path");
            String existPath = existingTask.getStringValue("path");
            if (StringUtils.isEqual(path, existPath)) {
                String fileName = task.getStringValue("filename");
                String existFileName = existingTask.getStringValue("filename");
                if (StringUtils.isEqual(fileName, existFileName)) {
                    return -2;
                } else {
                    return -3;
                }
            } else {
                // 不同path同一个url不允许下载了
                return -3;
            }
        }

        // 3. filename是否已经存在对应的文件或下载任务
        String path = task.getStringValue("path");
        String fileName = task.getStringValue("filename");
        existingTask = taskStore.findByPathAndFileName(path, fileName);
        if (existingTask != null) {
            return -4;
        }
        final File folder = new File(path);
        File f = new File(folder, fileName);
        if (f.exists()) {
            return -5;
        }

        // 创建存储目录失败
        if (!(folder.exists() && folder.isDirectory()) && !folder.mkdirs()) {
            // A path that exists as a plain file is not a directory and mkdirs fails on it, so
            // that case also returns -6.
            return -6;
        }

        // 4. 将taskBundle 添加到任务列表中保存
        task.putLongValue("ctime", System.currentTimeMillis());
        // The ctime stamped just above is what the stats helper subtracts from the current time to
        // report tust.
        taskStore.addTask(task);

        // 5. 添加到等待队列
        requestManager.enqueue(task);
        // 修改状态为等待
        taskStore.updateState(task, 1);

        // The listener hears of the task only after it has been stored, queued and set to waiting.
        if (listener != null) {
            listener.onTaskCreated(task);
        }
        if (!LogHelper.isTestEnv()) {
            LogHelper.debugTagged(DownloadTaskManager.this, "task fileName:" + task.getStringValue("filename") + "oncreated!");
        }

        return 0;
    }

    @Override
    public void resumeTask(TaskBundle task) {
        // 1. 根据url查询到TaskBundle
        if (task == null) {
            return;
        }
        // 2. 判断下载任务的状态
        TaskBundle existingTask = taskStore.findByUrl(task.getStringValue("url"));
        if (existingTask == null) {
            return;
        }

        // Only the stored task's state drives the decision; the caller's bundle supplies the url
        // and is the one passed to the listener.
        int previousState = existingTask.getIntValueOr("state", 1);
        int currState = previousState;

        switch (previousState) {
            // A task marked 3 that is still queued is left running; one marked 3 but no longer
            // queued is queued again and set back to waiting.
            case 3:
                // 如果是在下载中的任务，先判断request是否已经入队
                // 如果该下载任务已经在请求队列里面，则什么都不做，等待后台下载完成
                // 如果该下载任务已经暂停或者加到失败了，应该把任务取出来，重新入队
                if (!requestManager.isQueued(existingTask)) {
                    requestManager.enqueue(existingTask);
                    currState = 1;
                    taskStore.updateState(existingTask, currState);
                }
                break;
            case 4:
            case 2:
            // Failed, paused and waiting tasks are queued if they are not already, and set to
            // waiting. State 5 and any other value match no case, so nothing changes and no event
            // is raised.
            case 1:
                // 如果是暂停或失败的状态，重启任务，把任务取出来，重新入队
                if (!requestManager.isQueued(existingTask)) {
                    requestManager.enqueue(existingTask);
                }
                currState = 1;
                taskStore.updateState(existingTask, currState);
                break;
        }
        // 如果状态不相同，则回调listener
        if (currState != previousState) {
            // For example, a paused task (2) becomes 1 and raises an event with previousState 2,
            // while a waiting task (1) may be requeued but raises no event because its state did
            // not change.
            if (listener != null) {
                // 使用客户端的参数回调
                listener.onTaskStateChanged(task, previousState);
            }
        }

    }

    @Override
    public void cancelTask(TaskBundle task, boolean deleteFile) {
        // 1. 要查询到下载任务
        if (task == null) {
            return;
        }
        TaskBundle existingTask = taskStore.findByUrl(task.getStringValue("url"));
        if (existingTask == null) {
            return;
        }

        // 取消时候删除文件
        if (deleteFile) {
            // The file is deleted while the stored path and file name are still at hand, before
            // the record is removed and the request cancelled.
            FileUtils.deleteFile(existingTask.getStringValue("path"),
                    existingTask.getStringValue("filename"));
        }
        taskStore.removeTask(existingTask);
        requestManager.cancelRequest(existingTask);

        // The listener receives the caller's bundle, not the stored one.
        if (listener != null) {
            listener.onTaskRemoved(task);
        }
    }

    @Override
    public void pauseTask(TaskBundle task) {
        // 1. 查询到正在下载的任务
        if (task == null) {
            return;
        }
        TaskBundle toPauseTask = taskStore.findByUrl(task.getStringValue("url"));
        if (toPauseTask == null) {
            return;
        }
        // 2. 从队列中移除
        int previousState = toPauseTask.getIntValueOr("state", 1);
        // 如果已经是暂停了，那么直接返回
        if (previousState == 2) {
            // A paused task has its request cancelled again but raises no event.
            requestManager.cancelRequest(toPauseTask);
            return;
        }
        // Failed (4) and finished (5) tasks are neither changed nor cancelled here.
        if (previousState == 3 || previousState == 1) {
            // 3. 更新任务状态
            taskStore.updateState(toPauseTask, 2);
            requestManager.cancelRequest(toPauseTask);
        }

        // 4. 如果之前的状态与客户端的状态不同，则回调listener
        int curState = task.getIntValueOr("state", 1);
        // The event compares the stored previous state with the state in the caller's bundle, not
        // with the new state. For example, stored 1 with caller 3 raises an event with
        // previousState 1, while stored 3 with caller 3 raises none.
        if ((previousState != curState) && listener != null) {
            // 使用客户端的参数回调
            listener.onTaskStateChanged(task, previousState);
        }
    }

    @Override
    public void restoreAllTasks() {
        // 1. 取出所有下载任务
        ArrayList<TaskBundle> list = taskStore.getTasks();
        // 2. 遍历所有的下载任务，重新入队
        if (list != null) {
            if (!LogHelper.isTestEnv()) {
                LogHelper.debugTagged(DownloadTaskManager.this, "restoreAllTasks:" + list.size());
            }
            for (TaskBundle taskBundle : list) {
                // Finished tasks are skipped; every other stored task goes through resumeTask,
                // which looks it up again by its url.
                if (taskBundle.getIntValue("state") == 5) {

                } else {
                    resumeTask(taskBundle);
                    if (!LogHelper.isTestEnv()) {
                        LogHelper.debugTagged(DownloadTaskManager.this, buildTaskLog(taskBundle));
                    }
                }
            }
        }
    }

    /**
     * Joins each key and its non-empty value as "key value", with single spaces between pairs, and
     * skips null or empty values. For example, url u and size 10 give "url u size 10", in the
     * bundle's key order.
     */
    private String buildTaskLog(TaskBundle taskBundle) {
        Bundle b = taskBundle.getBundle();
        StringBuilder sb = new StringBuilder();
        boolean isEmpty = true;
        for (String key : b.keySet()) {
            Object valObj = b.get(key);
            if (valObj == null) {
                continue;
            }
            String value = valObj.toString();
            if (!StringUtils.isEmpty(value)) {
                if (isEmpty) {
                    isEmpty = false;
                } else {
                    sb.append(" ");
                }
                sb.append(key).append(" ").append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Called by DownloadService when a connectivity broadcast arrives, and simply forwarded to the
     * request manager.
     */
    public void onConnectivityChanged() {
        requestManager.onConnectivityChanged();
    }

}
