/*
 * Runs an Android Looper on its own thread and hands that Looper to other threads. prepareAndLoop
 * publishes the Looper under this object's monitor and wakes any waiters before it starts looping.
 * getLooper waits on that monitor until the Looper appears or the thread dies, and quitLooper
 * stops the loop through it.
 */
package com.mob.tools;

import android.os.Looper;

public class LooperThread extends Thread {

    private Looper looper;
    private int tid;
    private int priority;

    public LooperThread() {
        super();
        tid = -1;
        priority = android.os.Process.THREAD_PRIORITY_DEFAULT;
    }

    public LooperThread(int priority) {
        super();
        tid = -1;
        this.priority = priority;
    }

    public void run() {
        try {
            prepareAndLoop();
        } catch (Throwable t) {
            MobLog.getInstance().d(t);
        }
    }

    public void prepareAndLoop() {
        // tid holds the real thread id only while the loop is set up or running; it is -1 before
        // start and again after Looper.loop returns on quit.
        tid = android.os.Process.myTid();
        Looper.prepare();
        synchronized (this) {
            looper = Looper.myLooper();
            notifyAll();
        }
        android.os.Process.setThreadPriority(priority);
        onPrepared();
        Looper.loop();
        tid = -1;
    }

    protected void onPrepared() {
    }

    public Looper getLooper() {
        if (!isAlive()) {
            return null;
        }

        synchronized (this) {
            // Returns null if the thread ends before publishing a Looper; an interrupt does not
            // end the wait, which simply resumes.
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    continue;
                }
            }

        }
        return looper;
    }

    public boolean quitLooper() {
        Looper looper = getLooper();
        if (looper != null) {
            looper.quit();
            return true;
        } else {
            return false;
        }
    }

    public int getTid() {
        return tid;
    }
}
