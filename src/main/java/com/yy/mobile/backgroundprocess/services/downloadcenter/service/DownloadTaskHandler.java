package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.TaskStateListener;

/**
 * A handler of task commands and task events; each method returns true when it took the call.
 */
public interface DownloadTaskHandler extends TaskStateListener {

    boolean createTask(TaskInfo task);

    boolean startTask(TaskInfo task);

    boolean setTaskPaused(TaskInfo task, boolean isPaused);

    boolean removeTask(TaskInfo task);

    boolean removeAllTasks();

    boolean onMessage(Message msg);
}
