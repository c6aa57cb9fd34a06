// Stand-in for the zalsaza BS2 upload SDK (com.zalsaza.bs2): uploads are stored locally: callbacks of a task.
package com.zalsaza.bs2;

public interface TaskListener {
    void onBeginOfTask();

    void onEndOfTask();

    void onResult(Object result);

    void OnError(Result error);

    void onProgress(int progress);
}
