/*
 * Contract for the plugins that DownloadService asks, in order, to handle client requests and
 * download events.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.DownloadEventListener;

/**
 * the interface to handle message from client
 */
public interface DownloadMessageHandler extends DownloadEventListener {

    /**
     * Each method returns true to claim the request or event, and DownloadService then stops
     * asking the handlers after it.
     */
    public boolean onCreateRequest(TaskBundle taskBundle);

    public boolean onStartRequest(TaskBundle taskBundle);

    public boolean onCancelRequest(TaskBundle taskBundle, boolean keepFile);

    public boolean onPauseRequest(TaskBundle taskBundle);

    public boolean onUnhandledMessage(Message msg);

    public boolean isActive();
}
