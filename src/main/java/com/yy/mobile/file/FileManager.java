/*
 * Runs each FileRequest's perform on one worker thread, so requests run one at a time in the order
 * they were added. The result or the FileRequestException is then posted to a main-looper handler,
 * where deliverResponse or deliverError passes it to the request's listeners. init keeps the
 * application context for callers of getContext; the field is volatile, so a value set on one
 * thread is seen on the others.
 */
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.log.Logger2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file requests one after another on a background thread and answers on the main thread.
 */
public class FileManager {
    private static final String TAG = "FileManager";
    private static final FileManager INSTANCE = new FileManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Context context;

    public static FileManager getInstance() {
        return INSTANCE;
    }

    public static FileManager instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public <T> void addRequest(final FileRequest<T> request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the worker thread, and only a FileRequestException is routed to
                    // deliverError.
                    final T response = request.perform();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response);
                        }
                    });
                } catch (final FileRequestException e) {
                    Logger2.warn(TAG, "file request failed: " + e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(e);
                        }
                    });
                }
            }
        });
    }
}
