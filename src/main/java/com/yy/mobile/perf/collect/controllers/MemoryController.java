/*
 * Measures the app's memory through Debug.MemoryInfo PSS readings. While a sampler runs, it
 * collects a reading every 3 seconds, and on stop it reports the average of the collected
 * readings. The controller only builds a MemorySampler for each key. The sampler's sample task
 * reschedules itself on a serial executor until the paused or finished flag is set, and it adds
 * each non-null snapshot to a list that start clears and the stop task averages. watch takes a
 * single reading on the same executor and reports it unaveraged to the result listener.
 */
package com.yy.mobile.perf.collect.controllers;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.executor.PerfTaskExecutor;
import com.yy.mobile.perf.executor.SerialExecutor;
import com.yy.mobile.perf.log.PerfLog;

import java.util.ArrayList;
import java.util.HashMap;

import static com.yy.mobile.perf.collect.controllers.MonitorKeys.MemoryKeys.DNUM_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.MemoryKeys.NNUM_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.MemoryKeys.NUM_KEY;

class MemoryController extends ControllerBase {
    public MemoryController(MonitorListener listener) {
        super("memory", listener);
    }

    @Override
    public MonitorBase createMonitor(String key, HashMap<String, String> configure) {
        return new MemorySampler(key, configure);
    }

    private static class MemorySampler extends MonitorBase {

        /**
         * Holds the valid readings taken since the last start; the sample task writes it and the
         * stop task reads it, and both run on this sampler's executor.
         */
        private ArrayList<MemorySnapshot> snapshots = new ArrayList<MemorySnapshot>();
        /**
         * stop sets this flag so the sample task no longer reschedules itself, and start clears
         * it.
         */
        private volatile boolean paused = false;
        private volatile SerialExecutor executor;
        /**
         * A single instance is posted each time, and finish and stop pass this same reference to
         * cancel.
         */
        private PerfTaskExecutor.TaggedRunnable sampleTask = new PerfTaskExecutor.TaggedRunnable() {
            @Override
            public void run() {
                collectSample();
            }
        };

        public MemorySampler(String key, HashMap<String, String> configure) {
            super(key, configure);
        }

        private SerialExecutor getExecutor() {
            if (executor == null) {
                executor = PerfTaskExecutor.getInstance().newSerialExecutor();
            }
            return executor;
        }

        /**
         * A reading whose PSS fields are not all positive comes back null and is skipped, so only
         * valid readings enter the average. With start at time 0, readings fall at about 0, 3 and
         * 6 seconds, and so on.
         */
        private void collectSample() {
            MemorySnapshot snapshot = takeSnapshot();
            if (snapshot != null) {
                snapshots.add(snapshot);
            }
            if (!paused && !finished) {
                getExecutor().postDelayed(sampleTask, 3000);
            }
        }

        @Override
        public void start() {
            finished = false;
            // The snapshots list is cleared, so only samples from this start-stop period are
            // averaged.
            snapshots.clear();
            paused = false;
            getExecutor().postDelayed(sampleTask, 0);
        }

        @Override
        public void finish() {
            // The pending sample is cancelled before the base finish runs, so no further reading
            // is queued.
            getExecutor().cancel(sampleTask);
            super.finish();
        }

        @Override
        public void stop() {
            // paused is set before the cancel, so a sample that is already running does not post
            // another one.
            paused = true;
            getExecutor().cancel(sampleTask);
            // One more sample is posted after 3000 ms; because paused is set, it adds a reading
            // but does not reschedule itself.
            getExecutor().postDelayed(sampleTask, 3000);
            PerfTaskExecutor.TaggedRunnable stopTask = new PerfTaskExecutor.TaggedRunnable() {
                @Override
                public void run() {
                    if (!finished) {
                        HashMap<String, String> result = null;
                        // If no valid reading was taken since start, result stays null and the
                        // listener still receives onStopped.
                        if (snapshots != null && snapshots.size() > 0) {
                            // Sums of kB values in long. Example: 102400 and 122880 kB give 225280.
                            // Divided by 2, that is 112640; divided by 1024, it reports 110,
                            // truncated.
                            long numAvg = 0;
                            long nnumAvg = 0;
                            long dnumAvg = 0;
                            for (MemorySnapshot snapshot : snapshots) {
                                numAvg += snapshot.totalPss;
                                nnumAvg += snapshot.nativePss;
                                dnumAvg += snapshot.dalvikPss;
                            }
                            result = new HashMap<String, String>();

                            result.put(NUM_KEY, String.valueOf(numAvg / snapshots.size() / 1024));
                            result.put(NNUM_KEY, String.valueOf(nnumAvg / snapshots.size() / 1024));
                            result.put(DNUM_KEY, String.valueOf(dnumAvg / snapshots.size() / 1024));
                        }
                        // finished is checked again, so a monitor finished while the average was
                        // being computed does not report.
                        if (stateListener != null && !finished) {
                            stateListener.onStopped(key, config, result);
                        }
                    }
                }
            };
            getExecutor().postDelayed(stopTask, 0);
        }

        @Override
        public void watch() {
            PerfTaskExecutor.TaggedRunnable watchTask = new PerfTaskExecutor.TaggedRunnable() {
                @Override
                public void run() {
                    HashMap<String, String> result = null;
                    MemorySnapshot snapshot = takeSnapshot();
                    if (snapshot != null) {
                        // These values are passed on in kB, without averaging or the division by
                        // 1024 that the stop result applies.
                        int totalNum = 0;
                        int nativeNum = 0;
                        int DalvikNum = 0;

                        totalNum += snapshot.totalPss;
                        nativeNum += snapshot.nativePss;
                        DalvikNum += snapshot.dalvikPss;

                        result = new HashMap<String, String>();
                        result.put(NUM_KEY, String.valueOf(totalNum));
                        result.put(NNUM_KEY, String.valueOf(nativeNum));
                        result.put(DNUM_KEY, String.valueOf(DalvikNum));
                    }
                    if (resultListener != null) {
                        resultListener.onResult(key, config, result);
                    }
                }
            };
            getExecutor().postDelayed(watchTask, 0);
        }

        /**
         * Returns null unless dalvikPss, nativePss and total PSS are all above 0; Debug.MemoryInfo
         * gives these values in kB.
         */
        public MemorySnapshot takeSnapshot() {
            android.os.Debug.MemoryInfo memInfo = new android.os.Debug.MemoryInfo();
            android.os.Debug.getMemoryInfo(memInfo);
            MemorySnapshot snapshot = null;
            if (memInfo.dalvikPss > 0 && memInfo.getTotalPss() > 0 && memInfo.nativePss > 0) {
                snapshot = new MemorySnapshot();
                snapshot.dalvikPss = memInfo.dalvikPss;
                snapshot.totalPss = memInfo.getTotalPss();
                snapshot.nativePss = memInfo.nativePss;
                if (PerfUtils.isDebug()) {
                    PerfLog.d("CpuController", "totalPss:" + snapshot.totalPss + " nativePss:" + snapshot.nativePss + " dalvikPss:" + snapshot.dalvikPss);
                }
            }
            return snapshot;
        }

        private static class MemorySnapshot {
            int totalPss;
            int dalvikPss;
            int nativePss;
        }
    }
}
