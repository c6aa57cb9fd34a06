// Stand-in for the zalsaza BS2 upload SDK (com.zalsaza.bs2): uploads are stored locally.
package com.zalsaza.bs2;

public class TaskFactory {

    public static UploadTask createUploadTask(AppInfo appInfo, TaskListener listener) {
        return new UploadTask(appInfo, listener);
    }
}
