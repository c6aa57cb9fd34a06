/*
 * Process-wide entry point the interface layer uses to send task commands. Each call builds an
 * android.os.Message with a code from DownloadConstants.CenterMessages or one the caller supplies,
 * puts the TaskInfo bundle in its data, and posts it through one DownloadMessageHandler. That same
 * handler holds the status, progress and batch listeners, so registering them here just forwards
 * to it. getInstance and destroy both run ThreadGuard.checkThread before touching the static
 * instance. destroy releases the handler, so the next getInstance builds a fresh wrapper and
 * handler, and listeners must be registered again.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import android.os.Bundle;
import android.os.Message;

import com.yy.mobile.backgroundprocess.Util.ThreadGuard;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;
import com.yy.mobile.config.AppConfig;

/**
 * 客户端需要在界面上显示的一些状态值
 * 状态类包括
 * （1）进度值
 * （2）错误值
 * （3）其他状态值
 *
 */
public class DownloadCenterWrapper implements DownloadCenterCallbacks {

    private volatile static DownloadCenterWrapper instance = null;

    private DownloadMessageHandler handler = null;

    private DownloadCenterWrapper() {
        if (null == handler) {
            handler = new DownloadMessageHandler(AppConfig.getInstance().getContext());
        }
    }

    public void setBatchListener(DownloadMessageHandler.BatchListener listener) {
        handler.setBatchListener(listener);
    }


    public static void destroy() {
        ThreadGuard.checkThread();
        // After release the old wrapper's handler is null, so callers must fetch a new wrapper
        // through getInstance rather than keep the old one.
        if (instance != null) {
          instance.release();
        }
        instance = null;
    }

    private void release() {
        handler.release();
        handler = null;
    }

    public static DownloadCenterWrapper getInstance() {
        ThreadGuard.checkThread();
        if (instance == null) {
            instance = new DownloadCenterWrapper();
        }
        
        return instance;
    }

    @Override
    public void onTaskCreate(TaskInfo task) {
        // Null tasks are ignored here and in onTaskUpdate, because the message needs the task's
        // bundle.
        if (task == null) {
            return;
        }
        Message msg = this.obtainMessage();
        msg.what = DownloadConstants.CenterMessages.MSG_CREATE_TASK;
        msg.setData(task.toBundle());
        handler.postMessage(msg);
    }

    @Override
    public void onTaskUpdate(TaskInfo task) {
        if (task == null) {
            return;
        }
        Message msg = this.obtainMessage();
        msg.what = DownloadConstants.CenterMessages.MSG_UPDATE_TASK;
        msg.setData(task.toBundle());
        handler.postMessage(msg);
    }

    @Override
    public void onTaskPaused(TaskInfo task, boolean isPaused) {
        Message msg = this.obtainMessage();
        msg.what = DownloadConstants.CenterMessages.MSG_PAUSE_TASK;
        // The pause flag travels as arg1, 1 for paused and 0 for resumed, replacing the 1 that
        // obtainMessage put there.
        msg.arg1 = isPaused ? 1 : 0;
        msg.setData(task.toBundle());
        handler.postMessage(msg);
    }

    @Override
    public void onTaskRemoved(TaskInfo task) {
        Message msg = this.obtainMessage();
        msg.what = DownloadConstants.CenterMessages.MSG_REMOVE_TASK;
        msg.setData(task.toBundle());
        handler.postMessage(msg);
    }

    @Override
    public void addStatusListener(TaskStatusListener listener) {
        handler.addStatusListener(listener);
    }

    @Override
    public void addProgressListener(ProgressListener listener) {
        handler.addProgressListener(listener);
    }

    public void sendMessage(int what, Bundle data) {
        Message msg =  this.obtainMessage();
        msg.what = what;
        msg.setData(data);
        handler.postMessage(msg);
    }

    /**
     * Unlike sendMessage, this takes a fresh Message, so arg1 is exactly the caller's arg rather
     * than the default 1.
     */
    public void sendMessageWithArg(int arg, int what, Bundle data) {
        Message msg =  Message.obtain();
        msg.arg1 = arg;
        msg.what = what;
        msg.setData(data);
        handler.postMessage(msg);
    }

    /**
     * Command messages built here carry arg1 1 unless the caller overwrites it, as onTaskPaused
     * does.
     */
    private Message obtainMessage() {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        return msg;
    }

}
