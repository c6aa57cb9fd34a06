package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;

/**
 * Task commands of the download center, as the TaskInfo-based handlers give them.
 */
public interface DownloadTaskService {

    /**
     * 0 when the task was created, else an error code.
     */
    int createTask(TaskInfo task);

    void startTask(TaskInfo task);

    void setTaskPaused(TaskInfo task, boolean isPaused);

    void removeTask(TaskInfo task);

    void removeAllTasks();
}
