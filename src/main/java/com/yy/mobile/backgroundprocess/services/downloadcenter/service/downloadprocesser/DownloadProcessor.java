/*
 * Bridges client commands and task events. Create, start, pause and cancel requests are forwarded
 * to the DownloadTaskController. Error, finish, progress and state callbacks are packed into
 * Android Messages that carry the task's Bundle and are broadcast through the MessageListener.
 * Command handlers return false only when no controller was supplied, and sending is skipped
 * silently when no listener was supplied.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadMessageHandler;

/**
 * Message handler that passes requests to the task controller and converts
 * state changes, progress and task results into messages broadcast to clients.
 */
public class DownloadProcessor implements DownloadMessageHandler {
    private DownloadTaskController taskManager;
    private MessageListener messageListener;

    public DownloadProcessor(DownloadTaskController controller, MessageListener listener) {
        taskManager = controller;
        messageListener = listener;
    }

    @Override
    public boolean onCreateRequest(TaskBundle bundle) {
        if (taskManager == null) {
            return false;
        }
        // A nonzero code from createTask goes to clients under the same message id as task errors,
        // with the code in arg1. onTaskError sends arg1 0, so arg1 tells the two apart. The method
        // still returns true.
        int errorCode = taskManager.createTask(bundle);
        if (errorCode != 0) {
            Message msg = Message.obtain();
            msg.what = DownloadCodes.IdCode.ID_FIRST;
            msg.arg1 = errorCode;
            msg.setData(bundle.getBundle());
            dispatchMessage(msg);
        }
        return true;
    }

    @Override
    public boolean onStartRequest(TaskBundle bundle) {
        if (taskManager == null) {
            return false;
        }
        taskManager.resumeTask(bundle);
        return true;
    }

    @Override
    public boolean onCancelRequest(TaskBundle bundle, boolean removeFile) {
        if (taskManager == null) {
            return false;
        }
        taskManager.cancelTask(bundle, removeFile);
        return true;
    }

    @Override
    public boolean onPauseRequest(TaskBundle bundle) {
        if (taskManager == null) {
            return false;
        }
        taskManager.pauseTask(bundle);
        return true;
    }

    @Override
    public boolean onUnhandledMessage(Message msg) {
        return true;
    }

    @Override
    public boolean isActive() {
        if (taskManager == null) {
            return false;
        }
        // Each call restores all tasks on the controller as a side effect, so this is not a pure
        // status check.
        taskManager.restoreAllTasks();
        return true;
    }

    @Override
    public boolean onStateUpdated(TaskBundle bundle, int newState) {
        updateState(newState, bundle);
        return true;
    }

    @Override
    public boolean onTaskFinished(TaskBundle bundle) {
        Message msg = Message.obtain();
        msg.what = DownloadCodes.IdCode.ID_FOURTH;
        msg.setData(bundle.getBundle());
        dispatchMessage(msg);
        return true;
    }

    @Override
    public boolean onTaskError(TaskBundle bundle) {
        Message msg = Message.obtain();
        msg.what = DownloadCodes.IdCode.ID_FIRST;
        msg.arg1 = 0;
        msg.setData(bundle.getBundle());
        dispatchMessage(msg);
        return true;
    }

    @Override
    public boolean onTaskRetry(TaskBundle bundle) {
        return true;
    }

    @Override
    public boolean onProgressUpdated(TaskBundle bundle, long progress) {
        // The progress argument is not put into the message; clients get only the bundle's data.
        if (messageListener != null) {
            Message msg = Message.obtain();
            msg.what = DownloadCodes.IdCode.ID_THIRD;
            msg.setData(bundle.getBundle());
            messageListener.broadcastToClients(msg);
        }
        return true;
    }

    private void updateState(int newState, TaskBundle bundle) {
        if (bundle == null) {
            return;
        }
        // The decision uses the state stored in the bundle, defaulting to 1. The cancel step runs
        // before the equality check, so a stored state of 5 with newState 5 cancels the task,
        // keeps its file and broadcasts nothing. A stored state of 4 cancels the task and removes
        // its file.
        int oldState = bundle.getIntValueOr("state", 1);
        // state 5 is finished, state 4 is errored
        if (oldState == 5) {
            onCancelRequest(bundle, false);
        } else if (oldState == 4) {
            onCancelRequest(bundle, true);
        }

        if (oldState == newState) {
            return;
        }
        if (messageListener == null) {
            return;
        }

        Message msg = Message.obtain();
        // Clients receive the new state in arg1 along with the bundle's data.
        msg.what = DownloadCodes.IdCode.ID_SECOND;
        msg.arg1 = newState;
        msg.setData(bundle.getBundle());
        messageListener.broadcastToClients(msg);
    }

    private void dispatchMessage(Message message) {
        if (messageListener == null) {
            return;
        }
        messageListener.broadcastToClients(message);
    }
}
