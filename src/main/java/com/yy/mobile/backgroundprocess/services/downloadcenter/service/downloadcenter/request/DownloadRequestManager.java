package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.TaskBundle;
import com.yy.mobile.http.DownloadProgressInfo;
import com.yy.mobile.http.NoConnectionError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.TimeoutError;
import com.yy.mobile.util.log.LogHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Runs the download tasks, MAX_RUNNING at a time, the rest waiting in order. Each task becomes a
 * DownloadRequest sent through the HTTP RequestManager; the callback hears when a task waits,
 * starts, progresses, is retried (network failures, up to the task's "mrtimes"), succeeds or
 * fails. Callbacks come on the main thread.
 */
public class DownloadRequestManager {
    private static final String TAG = "bgprocess:DownloadRequestManager";
    private static final int MAX_RUNNING = 2;
    private static final int DEFAULT_MAX_RETRIES = 3;

    /** set when a task had to wait because every download slot was taken */
    private static volatile boolean excex;

    private final DownloadRequestCallback callback;
    private final LinkedList<TaskBundle> waiting = new LinkedList<TaskBundle>();
    private final Map<String, DownloadRequest> running = new HashMap<String, DownloadRequest>();

    public interface DownloadRequestCallback {
        void onProgress(TaskBundle task, DownloadProgressInfo progressInfo);

        void onError(TaskBundle task, Exception e);

        void onSuccess(TaskBundle task);

        void onRetry(TaskBundle task, boolean removeExistFile);

        void onWaiting(TaskBundle task);

        void onStarted(TaskBundle task);
    }

    public DownloadRequestManager(DownloadRequestCallback callback) {
        this.callback = callback;
    }

    /**
     * True when some task has waited for a free download slot.
     */
    public static boolean isExcex() {
        return excex;
    }

    private static String keyOf(TaskBundle task) {
        return task.getStringValue("url");
    }

    public synchronized void enqueue(TaskBundle task) {
        if (task == null || isQueued(task)) {
            return;
        }
        waiting.addLast(task);
        if (running.size() >= MAX_RUNNING) {
            excex = true;
        }
        callback.onWaiting(task);
        schedule();
    }

    public synchronized boolean isQueued(TaskBundle task) {
        if (task == null) {
            return false;
        }
        String key = keyOf(task);
        if (running.containsKey(key)) {
            return true;
        }
        for (TaskBundle t : waiting) {
            if (key.equals(keyOf(t))) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean hasActiveRequests() {
        return !running.isEmpty() || !waiting.isEmpty();
    }

    /**
     * Stops the task's download, running or waiting.
     */
    public synchronized void cancelRequest(TaskBundle task) {
        if (task == null) {
            return;
        }
        String key = keyOf(task);
        for (int i = waiting.size() - 1; i >= 0; i--) {
            if (key.equals(keyOf(waiting.get(i)))) {
                waiting.remove(i);
            }
        }
        DownloadRequest request = running.remove(key);
        if (request != null) {
            request.cancel();
        }
        schedule();
    }

    /**
     * The network came back or changed: waiting tasks get their chance.
     */
    public synchronized void onConnectivityChanged() {
        schedule();
    }

    private synchronized void schedule() {
        while (running.size() < MAX_RUNNING && !waiting.isEmpty()) {
            start(waiting.removeFirst());
        }
    }

    private void start(final TaskBundle task) {
        final DownloadRequest request = DownloadRequestBuilder.createRequest(task);
        if (request == null) {
            callback.onError(task, new IllegalArgumentException("task has no url, path or file name"));
            return;
        }
        final String key = keyOf(task);
        running.put(key, request);
        request.setProgressListener(new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                callback.onProgress(task, new DownloadProgressInfo(progressInfo.getProgress(), progressInfo.getTotal()));
            }
        });
        request.setResponseListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String path) {
                if (finished(key, request)) {
                    callback.onSuccess(task);
                }
            }
        });
        request.setErrorListener(new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                if (!finished(key, request)) {
                    return;
                }
                int retried = task.getIntValueOr("crtimes", 0);
                int maxRetries = task.getIntValueOr("mrtimes", DEFAULT_MAX_RETRIES);
                boolean network = error instanceof NoConnectionError || error instanceof TimeoutError;
                if (network && retried < maxRetries) {
                    // a resumable download keeps what it has; a plain one starts again
                    callback.onRetry(task, task.getIntValue("ctrans") != 1);
                    enqueue(task);
                } else {
                    LogHelper.warn(TAG, "download failed: " + error);
                    callback.onError(task, error);
                }
            }
        });
        callback.onStarted(task);
        RequestManager.instance().submit(request);
    }

    // drops the request from the running ones; false when it was already cancelled
    private synchronized boolean finished(String key, DownloadRequest request) {
        if (running.get(key) != request) {
            return false;
        }
        running.remove(key);
        schedule();
        return true;
    }
}
