package com.yy.mobile.perf.taskexecutor;

/**
 * Executor that schedules tasks
 */
public interface TaskExecutor extends TaskScheduler {
}
