// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.utils): remembers that a page finished
// loading in this process.
package com.tencent.smtt.utils;

public class PageStateRecorder {
    private static final PageStateRecorder sInstance = new PageStateRecorder();

    private volatile boolean pageFinished;

    public static PageStateRecorder getInstance() {
        return sInstance;
    }

    public void setPageFinished(boolean finished) {
        pageFinished = finished;
    }
}
