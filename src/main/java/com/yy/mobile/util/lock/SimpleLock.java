package com.yy.mobile.util.lock;

import java.util.concurrent.Semaphore;

/**
 * A lock that any thread may release: lock waits until it is free and takes it, unlock frees it.
 * Unlocking a free lock does nothing.
 */
public class SimpleLock {
    private final Semaphore semaphore = new Semaphore(1);

    public void lock() {
        semaphore.acquireUninterruptibly();
    }

    public synchronized void unlock() {
        if (semaphore.availablePermits() == 0) {
            semaphore.release();
        }
    }
}
