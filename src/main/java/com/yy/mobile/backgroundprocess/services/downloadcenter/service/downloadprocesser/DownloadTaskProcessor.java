/*
 * Sits between a DownloadTaskService and a MessageCallback. The command methods (create, start,
 * pause, remove) forward to the service and return false only when no service was given. The task
 * event callbacks wrap the TaskInfo bundle in an android.os.Message and hand it to the callback.
 * Both collaborators are fixed at construction, and either may be null. A state change event can
 * call back into setTaskPaused, so it may issue a pause or resume command to the service before
 * its own message goes out.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskService;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskHandler;

/**
 * @desp 下载任务处理响应消息和更新任务状态
 *
 */
public class DownloadTaskProcessor implements DownloadTaskHandler {
    // 给界面层发消息
    private MessageCallback listener = null;

    private DownloadTaskService taskService = null;

    public DownloadTaskProcessor(DownloadTaskService service,MessageCallback resp){
        taskService = service;
        listener = resp;
    }

    /**
     * 创建下载任务
     *
     * @param task
     */
    @Override
    public boolean createTask(TaskInfo task) {
        if (taskService == null) {
            return false;
        }
        // A nonzero result is treated as an error code and copied into arg1 of a MSG_TASK_ERROR
        // message. The method still returns true, so callers learn of the failure only through
        // that message.
        int result = taskService.createTask(task);
        // 创建失败时派发错误消息到界面层
        if (result != 0) {
            Message errMsg = Message.obtain();
            errMsg.what = DownloadConstants.TaskMessages.MSG_TASK_ERROR;
            errMsg.arg1 = result;
            errMsg.setData(task.toBundle());
            notifyListener(errMsg);
        }
        return true;
    }

    @Override
    public boolean startTask(TaskInfo task) {
        if (taskService == null) {
            return false;
        }
        taskService.startTask(task);
        return true;
    }

    @Override
    public boolean setTaskPaused(TaskInfo task, boolean isPaused) {
        if (taskService == null) {
            return false;
        }
        taskService.setTaskPaused(task,isPaused);
        return true;
    }

    @Override
    public boolean removeTask(TaskInfo task) {
        if (taskService == null) {
            return false;
        }
        taskService.removeTask(task);
        return true;
    }

    @Override
    public boolean removeAllTasks() {
        if (taskService == null) {
            return false;
        }
        taskService.removeAllTasks();
        return true;
    }

    @Override
    public boolean onMessage(Message msg) {
        return true;
    }

    @Override
    public boolean onTaskRetry(TaskInfo task) {
        return true;
    }

    @Override
    public boolean onTaskFinished(TaskInfo task) {
        // Completion is reported under MSG_TASK_ERROR with arg1 0, the same what used for creation
        // failures, so receivers tell success from failure by the zero code.
        Message msg = Message.obtain();
        msg.what = DownloadConstants.TaskMessages.MSG_TASK_ERROR;
        msg.arg1 = 0;
        msg.setData(task.toBundle());
        notifyListener(msg);

        return true;
    }

    @Override
    public boolean onTaskProgress(TaskInfo task, long file) {
        // Progress figures travel inside the task bundle; the long argument is not copied into the
        // message.
        if (listener != null) {
            Message msg = Message.obtain();
            msg.what = DownloadConstants.TaskMessages.MSG_PROGRESS;
            msg.setData(task.toBundle());
            listener.deliverMessage(msg);
        }
        return true;
    }

    @Override
    public boolean onTaskStart(TaskInfo task) {
        // 直接下发消息到界面层
        Message msg = Message.obtain();
        msg.what = DownloadConstants.TaskMessages.MSG_TASK_START;
        msg.setData(task.toBundle());
        notifyListener(msg);

        return true;
    }

    @Override
    public boolean onTaskStateChanged(TaskInfo task, int errCode) {

        handleStateChange(errCode, task);

        return true;
    }

    /**
     * 刷新任务状态
     *
     * @param errCode
     * @param task
     */
    private void handleStateChange(int errCode, TaskInfo task) {
        if (task == null) {
            return;
        }

        // 处理状态切换
        int state = task.optInt("state", 1);
        if (state == 5) {
            setTaskPaused(task, false);
        } else if (state == 4) {
            setTaskPaused(task, true);
        }

        // 当任务状态变化时才发消息到界面层
        if (state != errCode && listener != null) {
            Message msg = Message.obtain();
            msg.what = DownloadConstants.TaskMessages.MSG_STATE_CHANGED;
            msg.arg1 = errCode;
            msg.setData(task.toBundle());
            listener.deliverMessage(msg);
        }
    }

    /**
     * Creation errors, completion and start events are routed here, so a null callback drops them;
     * progress and state change messages do the same null check inline.
     */
    private void notifyListener(Message msg) {
        if (listener != null) {
            listener.deliverMessage(msg);
        }
    }
}
