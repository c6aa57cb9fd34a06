/*
 * Gives download plugins a do-nothing implementation of the whole handler interface: every
 * callback returns false, so a subclass overrides only the events it needs. The controller and
 * listener are stored privately. Subclasses reach the listener only through dispatchMessage, which
 * drops the message when no listener was given.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskController;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadMessageHandler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageListener;

/**
 * Base download plugin; handles nothing by default.
 */
public abstract class AbstractDownloadPlugin implements DownloadMessageHandler {
    private DownloadTaskController taskManager;
    private MessageListener messageListener;

    public AbstractDownloadPlugin(DownloadTaskController taskManager, MessageListener messageListener) {
        this.taskManager = taskManager;
        this.messageListener = messageListener;
    }

    /**
     * Forwards the message to the listener, if any.
     */
    protected void dispatchMessage(Message message) {
        // A null listener is allowed; the message is then discarded instead of causing an
        // exception.
        if (messageListener != null) {
            messageListener.broadcastToClients(message);
        }
    }


    /**
     * The defaults below ignore the event and report it as not handled.
     */
    @Override
    public boolean onCreateRequest(TaskBundle taskBundle) {
        return false;
    }

    @Override
    public boolean onStartRequest(TaskBundle taskBundle) {
        return false;
    }

    @Override
    public boolean onCancelRequest(TaskBundle taskBundle, boolean pauseState) {
        return false;
    }

    @Override
    public boolean onPauseRequest(TaskBundle taskBundle) {
        return false;
    }

    @Override
    public boolean onUnhandledMessage(Message message) {
        return false;
    }

    /**
     * Unlike DownloadProcessor, this restores nothing and reports false.
     */
    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean onStateUpdated(TaskBundle taskBundle, int newState) {
        return false;
    }

    @Override
    public boolean onTaskFinished(TaskBundle taskBundle) {
        return false;
    }

    @Override
    public boolean onTaskRetry(TaskBundle taskBundle) {
        return false;
    }

    @Override
    public boolean onTaskError(TaskBundle taskBundle) {
        return false;
    }

    @Override
    public boolean onProgressUpdated(TaskBundle taskBundle, long progress) {
        return false;
    }
}
