/*
 * Adds no methods to TaskScheduler; SerialExecutorImpl runs its posted tasks one after another.
 */
package com.yy.mobile.perf.executor;

public interface SerialExecutor extends TaskScheduler{
}
