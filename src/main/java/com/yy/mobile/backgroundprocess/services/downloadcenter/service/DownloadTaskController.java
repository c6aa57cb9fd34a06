/*
 * Operations a client can ask of the download center; DownloadTaskManager implements them, and its
 * createTask returns 0 on success or a negative error code.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;

public interface DownloadTaskController {

    int createTask(TaskBundle task);

    void resumeTask(TaskBundle task);

    void cancelTask(TaskBundle task, boolean deleteFile);

    void pauseTask(TaskBundle task);

    void restoreAllTasks();

}
