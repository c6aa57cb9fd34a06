package com.yy.mobile.http;

import java.io.File;

/**
 * Empties a cache directory; the listener is told on the main thread when it is done.
 */
public class CacheRequest {
    private final String cacheDir;
    private final ResponseListener<Object> listener;
    private final ResponseErrorListener errorListener;

    @SuppressWarnings("unchecked")
    public CacheRequest(String cacheDir, ResponseListener listener, ResponseErrorListener errorListener) {
        this.cacheDir = cacheDir;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * Runs on the calling thread and posts the outcome to the main thread.
     */
    public void execute() {
        RequestError error = null;
        if (cacheDir == null) {
            error = new RequestError("no cache dir");
        } else {
            deleteContents(new File(cacheDir));
        }
        RequestManager.instance().postOutcome(cacheDir, error, listener, errorListener);
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }
}
