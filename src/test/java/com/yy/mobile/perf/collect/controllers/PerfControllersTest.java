/*
 * Runs ThreadController, FlowController and MemoryController through one start and stop of the
 * monitor "page". A Recorder listener checks that each controller reports the stop as ended and
 * sends data with it. startThenStop advances Robolectric's main looper by 3 s so that delayed work
 * runs. It then waits up to 5 s of real time on the Recorder's latch for the first report.
 */
package com.yy.mobile.perf.collect.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PerfControllersTest {

    /** Records how the first monitor report arrived: "ended" with its data, or "cancelled". */
    static class Recorder implements ControllerBase.MonitorListener {
        /**
         * Released by the first report, whether cancelled or ended; a later report still
         * overwrites how and data but blocks nothing.
         */
        final CountDownLatch reported = new CountDownLatch(1);
        /**
         * Volatile because the callbacks may run on a thread other than the test's, which reads
         * these fields after the latch opens.
         */
        volatile String how;
        volatile HashMap<String, String> data;

        @Override
        public void onMonitorStarted(String perfType, String bussiness, HashMap<String, String> config) {
        }

        @Override
        public void onMonitorCancelled(String perfType, String bussiness, HashMap<String, String> config) {
            how = "cancelled";
            reported.countDown();
        }

        @Override
        public void onMonitorEnded(String perfType, String bussiness, HashMap<String, String> config,
                HashMap<String, String> perfData) {
            how = "ended";
            data = perfData;
            reported.countDown();
        }

        @Override
        public void onWatchEnded(String perfType, String bussiness, HashMap<String, String> config,
                HashMap<String, String> perfData) {
        }
    }

    private static void startThenStop(Recorder recorder, ControllerBase controller) throws InterruptedException {
        controller.startMonitor("page", new HashMap<String, String>());
        controller.stopMonitor("page");
        // The memory monitor takes one last sample 3 s after stop, through the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Fails with this message when no report came within the 5 s.
        assertTrue("no report after stop", recorder.reported.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aNormalStopIsReportedAsEnded() throws InterruptedException {
        Recorder threads = new Recorder();
        startThenStop(threads, new ThreadController(threads));
        assertEquals("ended", threads.how);
        // A successful thread report carries a value under MonitorKeys.ThreadKeys.NUM_KEY.
        assertNotNull(threads.data.get(MonitorKeys.ThreadKeys.NUM_KEY));

        Recorder flow = new Recorder();
        startThenStop(flow, new FlowController(flow));
        assertEquals("ended", flow.how);

        Recorder memory = new Recorder();
        startThenStop(memory, new MemoryController(memory));
        assertEquals("ended", memory.how);
    }

    @Test
    public void flowStopReportsTrafficWhenNoUidStatsDirectoryExists() throws InterruptedException {
        // Robolectric's TrafficStats has no per-uid counters and the host has no /proc/uid_stat.
        Recorder flow = new Recorder();
        startThenStop(flow, new FlowController(flow));
        assertNotNull(flow.data);
        // Even without per-uid counters the stop is reported, and TLBYTES_KEY is present as "0"
        // rather than missing.
        assertEquals("0", flow.data.get(MonitorKeys.FlowKeys.TLBYTES_KEY));
    }
}
