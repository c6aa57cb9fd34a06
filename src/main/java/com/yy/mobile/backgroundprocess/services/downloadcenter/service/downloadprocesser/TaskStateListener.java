package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;

/**
 * @desp 任务运行状态
 *
 */
public interface TaskStateListener {
    /**
     * 派发任务将要开始事件
     *
     * @param task
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    boolean onTaskStart(TaskInfo task);

    /**
     * 派发任务事件重试事件
     *
     * @param task
     * @return 返回true处理该事件；返回false，不处理该事件
     */
     boolean onTaskRetry(TaskInfo task);

    /**
     * 派发任务已完成事件
     *
     * @param task
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    boolean onTaskFinished(TaskInfo task);

    /**
     * 派发任务进度事件
     *
     * @param task
     * @param fileSize
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    boolean onTaskProgress(TaskInfo task, long fileSize);

    /**
     * 派发任务状态改变事件
     *
     * @param task
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    boolean onTaskStateChanged(TaskInfo task, int state);
}
