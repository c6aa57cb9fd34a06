/*
 * Supplies the integer priority that both executors' queue orderings compare.
 */
package com.yy.mobile.perf.executor;

public interface Prioritized {
    int getPriority();
}
