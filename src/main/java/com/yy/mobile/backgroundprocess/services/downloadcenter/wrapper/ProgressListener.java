package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;

/**
 * @desp 下载进度监听器
 *
 */
public interface ProgressListener {
    /**
     * @param progress，进度百分比，无法计算时为-1
     * @param task 任务信息
     */
    void onProgress(int progress,TaskInfo task);
}
