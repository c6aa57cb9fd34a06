/*
 * Receives the LogTask runnables GeneralLogger builds; LogWorker is its default.
 */
package com.yy.mobile.util.log.logger;

public interface TaskSink {
    void submit(Runnable task);
}
