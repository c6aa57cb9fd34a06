package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;

/**
 * @desp 下载器适配层
 *
 */
public interface DownloadCenterCallbacks {
    /**
     * 任务加入下载队列回调
     *
     * @param task
     */
    void onTaskCreate(TaskInfo task);

    /**
     * 运行任务状态保存通知
     *
     * @param task
     */
    void onTaskUpdate(TaskInfo task);

    /**
     * 任务已被暂停
     *
     * @param task
     * @param isPaused
     */
    void onTaskPaused(TaskInfo task, boolean isPaused);

    /**
     * 任务已经被删除
     *
     * @param task
     */
    void onTaskRemoved(TaskInfo task);

    /**
     * 下载状态回调，包括状态变化和任务出错
     *
     * @param lister
     */
    void addStatusListener(TaskStatusListener lister);

    /**
     * 进度监听函数
     *
     * @param listener
     */
    void addProgressListener(ProgressListener listener);
}
