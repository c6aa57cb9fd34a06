/*
 * Lazily creates one T with double-checked locking: the volatile field lets readers skip the lock
 * once it is set, and the second check under the lock stops two threads both calling
 * createInstance.
 */
package com.yy.android.sniper.api.darts;

/**
 * Makes the one instance of an implementation, on first request.
 */
public abstract class Darts<T> {
    private volatile T instance;

    protected abstract T createInstance();

    public T getDartsInstance() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    public boolean instantiated() {
        return instance != null;
    }
}
