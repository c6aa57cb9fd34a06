package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.Context;

/**
 * The stored download tasks (DownloadTaskManager of this package, under the name the task
 * controller uses, whose own class is also called DownloadTaskManager).
 */
public class DownloadTaskStore extends DownloadTaskManager {

    public DownloadTaskStore(Context context) {
        super(context);
    }
}
