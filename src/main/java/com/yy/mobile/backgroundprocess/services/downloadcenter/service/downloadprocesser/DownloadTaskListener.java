/*
 * Callbacks that report task state changes, completion, errors, progress and retries; each returns
 * whether the event was handled.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;

/**
 * Receives task state, progress and result callbacks.
 */
public interface DownloadTaskListener {
    boolean onStateUpdated(TaskBundle bundle, int newState);

    boolean onTaskFinished(TaskBundle bundle);

    boolean onTaskError(TaskBundle bundle);

    boolean onProgressUpdated(TaskBundle bundle, long progress);

    boolean onTaskRetry(TaskBundle bundle);
}
