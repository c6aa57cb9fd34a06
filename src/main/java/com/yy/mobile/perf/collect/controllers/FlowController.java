/*
 * Measures how many bytes the app's UID sent and received between a start call and a stop call, by
 * taking a counter snapshot at each call and reporting the difference. The controller only builds
 * a FlowSampler for each key. The sampler runs its start and stop work as tasks on its own serial
 * executor, and keeps the start snapshot in a volatile field that the stop task reads. Counters
 * come from TrafficStats, with /proc/uid_stat as the fallback when TrafficStats gives a negative
 * receive count. Results go to the state listener through onStopped, and watch gives no live
 * value.
 */
package com.yy.mobile.perf.collect.controllers;

import android.net.TrafficStats;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.executor.PerfTaskExecutor;
import com.yy.mobile.perf.executor.SerialExecutor;
import com.yy.mobile.perf.log.PerfLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import static com.yy.mobile.perf.collect.controllers.MonitorKeys.FlowKeys.RXBYTES_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.FlowKeys.TLBYTES_KEY;
import static com.yy.mobile.perf.collect.controllers.MonitorKeys.FlowKeys.TXBYTES_KEY;

/**
 * Registers under the name "flow" and hands every requested key and its config to a new
 * FlowSampler.
 */
class FlowController extends ControllerBase {
    public FlowController(MonitorListener listener) {
        super("flow", listener);
    }

    @Override
    public MonitorBase createMonitor(String key, HashMap<String, String> configure) {
        return new FlowSampler(key, configure);
    }

    private static class FlowSampler extends MonitorBase {
        /**
         * Holds the counters read by the latest start task and stays null until that task has run;
         * the stop task only computes a difference when this is set.
         */
        private volatile TrafficSnapshot startSnapshot;
        private volatile SerialExecutor executor;

        public FlowSampler(String key, HashMap<String, String> configure) {
            super(key, configure);
        }

        /**
         * Creates the executor on first use and reuses it afterward, so the start and stop tasks
         * of one sampler share a single executor.
         */
        private SerialExecutor getExecutor() {
            if (executor == null) {
                executor = PerfTaskExecutor.getInstance().newSerialExecutor();
            }
            return executor;
        }

        @Override
        public void start() {
            // Resetting finished here lets a finished sampler be started again, since the stop
            // task only reports while this flag is false.
            finished = false;
            PerfTaskExecutor.TaggedRunnable startTask = new PerfTaskExecutor.TaggedRunnable() {
                @Override
                public void run() {
                    startSnapshot = takeSnapshot();
                }
            };
            // The snapshot is taken on the executor with no delay, not on the caller's thread.
            getExecutor().postDelayed(startTask, 0);
        }

        @Override
        public void stop() {
            if (!finished) {
                PerfTaskExecutor.TaggedRunnable stopTask = new PerfTaskExecutor.TaggedRunnable() {
                    @Override
                    public void run() {
                        if (!finished) {
                            HashMap<String, String> result = null;
                            // If the start task has not set a snapshot, onStopped is still
                            // called, with a null result.
                            if (startSnapshot != null) {
                                TrafficSnapshot stopSnapshot = takeSnapshot();
                                // Example: a start of tx 1000 and rx 5000 with a stop of tx 1600
                                // and rx 9000 gives trafficBytes 4600, txBytes 600 and rxBytes
                                // 4000.
                                long trafficBytes = stopSnapshot.txBytes + stopSnapshot.rxBytes - (startSnapshot.txBytes + startSnapshot.rxBytes);
                                long txBytes = stopSnapshot.txBytes - startSnapshot.txBytes;
                                long rxBytes = stopSnapshot.rxBytes - startSnapshot.rxBytes;
                                // A negative total, as when the stop counters are lower than the
                                // start ones, leaves result null, so the listener gets null
                                // instead of a negative value.
                                if (trafficBytes >= 0) {
                                    result = new HashMap<String, String>(1);
                                    result.put(TLBYTES_KEY, String.valueOf(trafficBytes));
                                    result.put(RXBYTES_KEY, String.valueOf(rxBytes));
                                    result.put(TXBYTES_KEY, String.valueOf(txBytes));
                                }
                            }
                            // finished is checked again here, so a sampler marked finished while
                            // the stop snapshot was being taken does not report.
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
            // Gives no live reading: the result listener is called at once, on the caller's
            // thread, with a null result.
            if (resultListener != null) {
                resultListener.onResult(key, config, null);
            }
        }

        public TrafficSnapshot takeSnapshot() {
            TrafficSnapshot snapshot = new TrafficSnapshot();
            // TrafficStats counts per UID, so the totals cover every process that runs under the
            // app's UID.
            int uid = android.os.Process.myUid();
            snapshot.txBytes = TrafficStats.getUidTxBytes(uid);
            snapshot.rxBytes = TrafficStats.getUidRxBytes(uid);
            // TrafficStats unsupported: fall back to /proc/uid_stat
            if (snapshot.rxBytes < 0) {
                // Only the receive count is tested, but the fallback replaces both counts.
                snapshot = readUidStats(uid);
            }
            if (PerfUtils.isDebug()) {
                PerfLog.d("FlowController", "txBytes:" + snapshot.txBytes + " rxBytes:" + snapshot.rxBytes);
            }
            return snapshot;
        }

        /**
         * Reads the first line of tcp_rcv and tcp_snd under /proc/uid_stat/<uid>. If the directory
         * cannot be listed or has no entry for the uid, both counts stay 0. A read error keeps "0"
         * for any line not yet read, and a line that does not parse as a long leaves that count
         * and any count after it at 0.
         */
        private FlowSampler.TrafficSnapshot readUidStats(int uid) {
        	TrafficSnapshot snapshot = new TrafficSnapshot();
            File dir = new File("/proc/uid_stat/");
            String[] list = dir.list();
            if (list == null) {
                return snapshot;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.length; i++) {
                sb.append(list[i]).append("   ");
            }
            // The listing is matched against the uid as a decimal string; for example, uid 10123
            // must appear as an entry named "10123".
            if (Arrays.asList(list).contains(String.valueOf(uid))) {
                File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
                File tcp_rcv = new File(uidFileDir, "tcp_rcv");
                File tcp_snd = new File(uidFileDir, "tcp_snd");
                String textReceived = "0";
                String textSend = "0";
                BufferedReader brIn = null;
                BufferedReader brOut = null;
                try {
                    brIn = new BufferedReader(new FileReader(tcp_rcv));
                    brOut = new BufferedReader(new FileReader(tcp_snd));
                    textReceived = brIn.readLine();
                    // An empty file gives a null line, which is read as "0" so the parse below
                    // does not throw.
                    textReceived = textReceived == null? "0": textReceived;
                    textSend = brOut.readLine();
                    textSend = textSend == null? "0": textSend;
                } catch (IOException e) {
                    PerfLog.e("FlowController", e, "");
                } finally {
                    if (brIn != null) {
                        try {
                            brIn.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (brOut != null) {
                        try {
                            brOut.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                try {
                    // Both values are divided by 1024 with integer division; for example, a line
                    // of "5120" gives 5.
                    snapshot.rxBytes = Long.valueOf(textReceived) / 1024;
                    snapshot.txBytes = Long.valueOf(textSend) / 1024;
                } catch (Throwable e) {
                    PerfLog.e("FlowController", e, "data error textReceived:" + textReceived);
                }
            }
            return snapshot;
        }

        /**
         * Holds one reading of the send and receive counters.
         */
        private static class TrafficSnapshot {
            long txBytes;
            long rxBytes;
        }
    }
}
