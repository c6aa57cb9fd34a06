/*
 * Receives download messages for the DOWNLOAD_SERVICE_ID service and fans them out to registered
 * listeners. Progress messages become a percentage for each ProgressListener, and error and
 * state-change messages go to each TaskStatusListener with arg1 and obj passed through. Listeners
 * are held only by WeakReference, so a caller must keep its own strong reference or its listener
 * stops receiving once collected. Batched messages skip these listeners and go as a list to the
 * single BatchListener, if one was set. Posting messages is inherited from BaseServiceHandler.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import android.content.Context;
import android.os.Message;

import com.yy.mobile.backgroundprocess.RemoteBackgroundProcess;
import com.yy.mobile.backgroundprocess.services.BaseServiceHandler;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadMessageHandler extends BaseServiceHandler {
    /**
     * Only one batch listener is kept; setting another replaces it, and null turns batch delivery
     * off.
     */
    private BatchListener batchListener;

    public interface BatchListener {

        void onBatch(ArrayList<Message> msgs);
    }

    private ArrayList<WeakReference<ProgressListener>> progressListeners = new ArrayList<WeakReference<ProgressListener>>();
    private ArrayList<WeakReference<TaskStatusListener>> statusListeners = new ArrayList<WeakReference<TaskStatusListener>>();

    public void setBatchListener(BatchListener listener) {
        batchListener = listener;
    }

    public DownloadMessageHandler(Context context) {
        super(context,RemoteBackgroundProcess.DOWNLOAD_SERVICE_ID);
    }

    public void addStatusListener(TaskStatusListener listener){
        // Registration is deduplicated by identity, so adding the same object twice leaves one
        // entry. Entries whose referent was collected stay in the list.
        if (!containsStatusListener(listener)){
            statusListeners.add(new WeakReference<>(listener));
        }
    }

    private boolean containsStatusListener(TaskStatusListener listener){
        for (WeakReference<TaskStatusListener> ref:statusListeners){
            TaskStatusListener registered = ref.get();
            if(registered==listener){
                return true;
            }
        }
        return false;
    }

    private boolean containsProgressListener(ProgressListener listener){
        for (WeakReference<ProgressListener> ref:progressListeners){
            ProgressListener registered = ref.get();
            if(registered==listener){
                return true;
            }
        }
        return false;
    }

    public void addProgressListener(ProgressListener listener){
        if (!containsProgressListener(listener)){
            progressListeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void dispatchMessage(Message message) {
        // Messages without a data bundle, or with a what other than the three handled below, are
        // dropped.
        if(message!=null && message.getData()!=null){
            if (message.what == DownloadConstants.TaskMessages.MSG_PROGRESS) {
                TaskInfo taskInfo = TaskInfo.fromBundle(message.getData());
                
                // 计算进度
                long cursize = taskInfo.getLong("cursize");
                long size = taskInfo.getLong("size");

                int progress = 0;
                // Progress is cursize over size as a float, times 100, truncated: 512 of 2048
                // bytes gives 25, and 1 of 3 gives 33. A zero or negative size or cursize yields
                // -1, so a download with no bytes received yet reports -1 rather than 0.
                if(size>0 && cursize>0){
                    progress = (int)((float)cursize/(float)size*100);
                }else{
                    progress = -1;
                }

                // Listeners whose referent has been collected come back as null and are skipped;
                // the same holds in both status loops below.
                for (WeakReference<ProgressListener> ref:progressListeners){
                    ProgressListener listener = ref.get();
                    if (listener!=null){
                        listener.onProgress(progress,taskInfo);
                    }
                }
            }else if(message.what == DownloadConstants.TaskMessages.MSG_TASK_ERROR){   // 任务出错
                TaskInfo taskInfo = TaskInfo.fromBundle(message.getData());
                for (WeakReference<TaskStatusListener> ref:statusListeners){
                    TaskStatusListener listener = ref.get();
                    if (listener!=null){
                        listener.onTaskError(message.arg1,taskInfo,message.obj);
                    }
                }
            }else if(message.what == DownloadConstants.TaskMessages.MSG_STATE_CHANGED){// 任务状态变更
                TaskInfo taskInfo = TaskInfo.fromBundle(message.getData());
                for (WeakReference<TaskStatusListener> ref:statusListeners){
                    TaskStatusListener listener = ref.get();
                    if (listener!=null){
                        listener.onStateChanged(message.arg1,taskInfo,message.obj);
                    }
                }
            }
        }
    }

    @Override
    public void dispatchBatch(ArrayList<Message> msgs) {
        // With no batch listener the whole batch is dropped, and none of its messages reach the
        // progress or status listeners.
        if (batchListener != null) {
            batchListener.onBatch(msgs);
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
