package com.yy.peiwan.ui.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids that pair a request with its answer (the answer carries the id back). Unique for the run of
 * the process; they start from the clock so that ids of an earlier run are not met again.
 */
public class RequestIdGenerator {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis());

    public static long nextId() {
        return LAST.incrementAndGet();
    }

    public static long next() {
        return nextId();
    }

    public static long generate() {
        return nextId();
    }
}
