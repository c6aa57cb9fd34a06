package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import android.os.Message;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskService;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.DownloadTaskHandler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadprocesser.MessageCallback;

/**
 * @desp 任务处理器负责处理界面层和任务服务层的消息交互
 *
 */
 // 下载任务派发给Plugin处理
public abstract class DownloadPlugin implements DownloadTaskHandler  {
    // 下载服务
    private DownloadTaskService taskService = null;
    // 给界面层发消息
    private MessageCallback listener = null;


    public DownloadPlugin(DownloadTaskService service,MessageCallback resp){
        taskService = service;
        listener = resp;
    }

    /**
     * 创建下载任务
     *
     * @param task
     * @return 返回true处理该响应；返回false，不处理该响应
     */
    @Override
    public boolean createTask(TaskInfo task) {
        return false;
    }

    /**
     * 开始运行下载任务
     *
     * @param task
     * @return 返回true处理该响应；返回false，不处理该响应
     */
    @Override
    public boolean startTask(TaskInfo task) {
        return false;
    }

    /**
     * 设置任务暂停状态
     *
     * @param task
     * @return
     */
    @Override
    public boolean setTaskPaused(TaskInfo task, boolean isPaused) {
        return false;
    }

    /**
     * 移除下载任务
     *
     * @param task
     * @return
     */
    @Override
    public boolean removeTask(TaskInfo task) {
        return false;
    }

    @Override
    public boolean removeAllTasks() {
        return false;
    }

    /**
     * 处理界面层定义的消息
     *
     * @param msg
     * @return 返回true：后续的消息处理不再继续向下传递；返回false：后续的消息处理继续向下传递
     */
    @Override
    public boolean onMessage(Message msg) {
        return false;
    }

    /**
     * 派发任务开始事件
     *
     * @param task
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    @Override
    public boolean onTaskStart(TaskInfo task) {
        return false;
    }

    /**
     * 任务事件重试事件
     *
     * @param task
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    @Override
    public boolean onTaskRetry(TaskInfo task) {
        return false;
    }

    /**
     * 任务下载事件完成
     *
     * @param task
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    @Override
    public boolean onTaskFinished(TaskInfo task) {
        return false;
    }

    /**
     * 任务下载事件进度更新
     *
     * @param task
     * @param fileSize
     * @return 返回true处理该事件；返回false，不处理该事件
     */
    @Override
    public boolean onTaskProgress(TaskInfo task, long fileSize) {
        return false;
    }

    /**
     * @param task
     * @param state 任务状态
     * @return
     */
    @Override
    public boolean onTaskStateChanged(TaskInfo task, int state) {
        return false;
    }


    /**
     * 回调消息到界面层进行处理
     *
     * @param msg
     */
    protected void sendMessage(Message msg) {
        if (listener != null) {
            listener.deliverMessage(msg);
        }
    }
}
