/*
 * Events that DownloadTaskManager raises as tasks are created, make progress, retry, change state
 * or are removed; DownloadService implements it and relays each event to its handler chain.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;

/**
 * 下载过程中的列表的回调
 */
public interface DownloadTaskListener {
    void onTaskStateChanged(TaskBundle task, int oldState);

    void onTaskRemoved(TaskBundle task);

    void onTaskRetry(TaskBundle task);

    void onTaskCreated(TaskBundle task);

    void onTaskProgress(TaskBundle task, long previousSize);
}
