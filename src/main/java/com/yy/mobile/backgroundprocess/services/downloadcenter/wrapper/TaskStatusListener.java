package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;

/**
 * @desp 下载状态监听器
 *
 */
public interface TaskStatusListener {
    /**
     * @param state，下载状态
     * @param task，任务信息
     * @param info，消息附带对象
     */
    void onStateChanged(int state,TaskInfo task,Object info);

    /**
     * @param errcode，错误码
     * @param task，任务信息
     * @param info，消息附带对象
     */
    void onTaskError(int errcode,TaskInfo task,Object info);
}
