/*
 * Runnable that runs consumeTask on the calling thread and then hands mainTask to the main thread
 * through IHandlerCore.
 */
package com.garvato.core.im;

import com.garvato.core.CoreManager;
import com.garvato.core.utils.IHandlerCore;

public class WorkerTask implements Runnable {
    Runnable mainTask;
    Runnable consumeTask;

    public WorkerTask(Runnable mainTask, Runnable consumeTask) {
        this.mainTask = mainTask;
        this.consumeTask = consumeTask;
    }
    @Override
    public void run() {
        // With a null consumeTask nothing runs, and mainTask is never posted.
        if (consumeTask != null) {
            consumeTask.run();
            CoreManager.getCore(IHandlerCore.class).performInMainThread(mainTask);
        }
    }
}
