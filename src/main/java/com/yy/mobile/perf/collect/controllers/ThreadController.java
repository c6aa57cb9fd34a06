/*
 * Counts the app's threads. The total comes from the entries of /proc/<pid>/task, the Java count
 * from Thread.activeCount, and the native count is their difference. The controller only builds a
 * ThreadSampler for each key. The start task stores a baseline snapshot in a volatile field, and
 * the stop task takes a new snapshot and reports the current counts plus the change against that
 * baseline through onStopped. watch reports the current counts to the result listener without
 * using the baseline, and all tasks run on the sampler's own serial executor.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.executor.PerfTaskExecutor;
import com.yy.mobile.perf.executor.SerialExecutor;
import com.yy.mobile.perf.log.PerfLog;

import java.io.File;
import java.util.HashMap;

import static com.yy.mobile.perf.collect.controllers.MonitorKeys.ThreadKeys.DNUMA_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.ThreadKeys.DNUM_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.ThreadKeys.NNUMA_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.ThreadKeys.NNUM_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.ThreadKeys.NUMA_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.ThreadKeys.NUM_KEY;

class ThreadController extends ControllerBase {

    public ThreadController(MonitorListener listener) {
        super("threads", listener);
    }

    @Override
    public MonitorBase createMonitor(String key, HashMap<String, String> configure) {
        return new ThreadSampler(key, configure);
    }

    private static class ThreadSampler extends MonitorBase {
        /**
         * Holds the snapshot from the latest start task; while it is null, the stop result carries
         * only the current counts, without the numa, dnuma and nnuma keys.
         */
        private volatile ThreadSnapshot baseline;
        private volatile SerialExecutor executor;

        public ThreadSampler(String key, HashMap<String, String> configure) {
            super(key, configure);
        }

        /**
         * Creates the executor on first use and reuses it afterward, so the start, stop and watch
         * tasks of one sampler share a single executor.
         */
        private SerialExecutor getExecutor() {
            if (executor == null) {
                executor = PerfTaskExecutor.getInstance().newSerialExecutor();
            }
            return executor;
        }

        @Override
        public void start() {
            // Resetting finished lets a finished sampler be started again, since the stop task
            // only reports while this flag is false.
            finished = false;
            PerfTaskExecutor.TaggedRunnable startTask = new PerfTaskExecutor.TaggedRunnable() {
                @Override
                public void run() {
                    baseline = takeSnapshot();
                }
            };
            getExecutor().postDelayed(startTask, 0);
        }

        @Override
        public void stop() {
            if (!finished) {
                PerfTaskExecutor.TaggedRunnable stopTask = new PerfTaskExecutor.TaggedRunnable() {
                    @Override
                    public void run() {
                        if (!finished) {
                            ThreadSnapshot snapshot = takeSnapshot();
                            HashMap<String, String> result = null;
                            if (snapshot != null) {
                                result = new HashMap<String, String>();
                                result.put(NUM_KEY, String.valueOf(snapshot.totalThreads));
                                result.put(DNUM_KEY, String.valueOf(snapshot.dalvikThreads));
                                result.put(NNUM_KEY, String.valueOf(snapshot.nativeThreads));
                                if (baseline != null) {
                                    // Example: a baseline of 40 total and 25 Java threads with a
                                    // stop reading of 46 and 27 gives numa 6 and dnuma 2; the
                                    // native counts of 15 and 19 give nnuma 4. These values go
                                    // negative when threads have ended.
                                    result.put(NUMA_KEY, String.valueOf(snapshot.totalThreads - baseline.totalThreads));
                                    result.put(DNUMA_KEY, String.valueOf(snapshot.dalvikThreads - baseline.dalvikThreads));
                                    result.put(NNUMA_KEY, String.valueOf(snapshot.nativeThreads - baseline.nativeThreads));
                                }
                            }
                            // finished is checked again, so a sampler marked finished while the
                            // snapshot was being taken does not report.
                            if (stateListener != null && !finished) {
                                stateListener.onStopped(key, config, result);
                            }
                        }
                    }
                };
                getExecutor().postDelayed(stopTask, 0);
            }
        }

        @Override
        public void watch() {
            // Reports only the current counts, not the change from the baseline, and does so on
            // the executor rather than on the caller's thread.
            PerfTaskExecutor.TaggedRunnable watchTask = new PerfTaskExecutor.TaggedRunnable() {
                @Override
                public void run() {
                    ThreadSnapshot snapshot = takeSnapshot();
                    if (snapshot == null) {
                        if (resultListener != null) {
                            resultListener.onResult(key, config, null);
                        }
                    } else {
                        HashMap<String, String> result = new HashMap<String, String>(1);
                        result.put(NUM_KEY, String.valueOf(snapshot.totalThreads));
                        result.put(DNUM_KEY, String.valueOf(snapshot.dalvikThreads));
                        result.put(NNUM_KEY, String.valueOf(snapshot.nativeThreads));
                        if (resultListener != null) {
                            resultListener.onResult(key, config, result);
                        }
                    }

                }
            };
            getExecutor().postDelayed(watchTask, 0);
        }

        /**
         * Always returns a new snapshot and never returns null.
         */
        public ThreadSnapshot takeSnapshot() {
            ThreadSnapshot snapshot = new ThreadSnapshot();
            // Thread.activeCount gives only an estimate of the live threads in the calling
            // thread's group, and here that is the executor's thread.
            snapshot.dalvikThreads = Thread.activeCount();
            String pid = String.valueOf(PerfTaskExecutor.getProcessId());
            File file = new File("/proc/" + pid + "/task");
            // If the task directory is missing or unreadable, or if listing it fails, totalThreads
            // stays 0 and the native count below comes out as minus the Java count.
            if (file.exists() && file.canRead()) {
                try {
                    // A null listing throws when its length is read, and the catch then leaves
                    // totalThreads at 0.
                    String[] fileList = file.list();
                    snapshot.totalThreads = fileList.length;
                } catch (Exception e1) {
                    PerfLog.e("", "", e1);
                }
            }
            // Example: 50 task entries and 30 Java threads give 20 native threads.
            snapshot.nativeThreads = snapshot.totalThreads - snapshot.dalvikThreads;
            if (PerfUtils.isDebug()) {
                PerfLog.d("ThreadController", "totalNum:" + snapshot.totalThreads + " dalvikNum:" + snapshot.dalvikThreads + " nativeNum:" + snapshot.nativeThreads);
            }
            return snapshot;
        }

        private static class ThreadSnapshot {
            int totalThreads;
            int dalvikThreads;
            int nativeThreads;
        }
    }
}
