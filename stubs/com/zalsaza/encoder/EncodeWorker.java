// Stand-in for the zalsaza media SDK (com.zalsaza.encoder): the encoder's own thread.
package com.zalsaza.encoder;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class EncodeWorker {
    private final HandlerThread thread;
    private final Handler handler;

    public EncodeWorker() {
        thread = new HandlerThread("EncodeWorker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public boolean isInWorkerThread() {
        return Looper.myLooper() == thread.getLooper();
    }

    public boolean post(Runnable task) {
        return handler.post(task);
    }
}
