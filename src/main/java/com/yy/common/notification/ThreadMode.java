package com.yy.common.notification;

/**
 * The thread an observer method is called on: UI the main thread, Background a pool thread,
 * same the thread that posted the event.
 */
public enum ThreadMode {
    UI,
    Background,
    same
}
