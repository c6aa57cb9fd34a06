package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;

/**
 * Events of the download tasks, offered to the service's handlers in turn; a handler returns
 * true when it took the event.
 */
public interface DownloadEventListener {

    boolean onStateUpdated(TaskBundle taskBundle, int newState);

    boolean onTaskFinished(TaskBundle taskBundle);

    boolean onTaskRetry(TaskBundle taskBundle);

    boolean onTaskError(TaskBundle taskBundle);

    boolean onProgressUpdated(TaskBundle taskBundle, long progress);
}
