/*
 * Measures main-thread stalls from frame timestamps. enable may be called from any thread: it
 * posts to the main looper, and there registers one Choreographer frame callback. That callback
 * re-posts itself every frame, compares each frame time with the previous one, and warns through
 * Logger2 when the gap is too long. enabled and lastFrameNanos are only touched on the main
 * thread.
 */
package com.yy.mobile.util.device;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.yy.mobile.util.log.Logger2;

/**
 * Watches the main thread's frames (Choreographer, API 16+) and logs each stretch in which more
 * than SKIPPED_FRAMES_TO_LOG frames were missed.
 */
public class DeviceFeatureManager {
    private static final String TAG = "DeviceFeature";
    /**
     * The length of one 60 Hz frame in nanoseconds.
     */
    private static final long FRAME_NANOS = 16666667L;
    private static final int SKIPPED_FRAMES_TO_LOG = 30;
    private static final DeviceFeatureManager INSTANCE = new DeviceFeatureManager();

    private boolean enabled;
    private long lastFrameNanos;

    public static DeviceFeatureManager instance() {
        return INSTANCE;
    }

    /**
     * Starts watching; a second call does nothing.
     */
    public void enable() {
        // Posting to the main looper means the enabled check and Choreographer.getInstance both
        // run on the main thread, whose Choreographer is the one being watched.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (enabled) {
                    return;
                }
                enabled = true;
                Choreographer.getInstance().postFrameCallback(frameCallback);
            }
        });
    }

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            // The first frame has no earlier timestamp, so it only sets lastFrameNanos.
            if (lastFrameNanos != 0) {
                // Example: a gap of 600000000 ns divided by 16666667 gives 35 frame spans;
                // subtracting 1 for the frame itself gives 34 skipped, which is above 30 and gets
                // logged. A normal gap of one frame gives 1 - 1 = 0.
                long skipped = (frameTimeNanos - lastFrameNanos) / FRAME_NANOS - 1;
                if (skipped > SKIPPED_FRAMES_TO_LOG) {
                    Logger2.warn(TAG, "main thread skipped " + skipped + " frames");
                }
            }
            lastFrameNanos = frameTimeNanos;
            // Each post runs the callback once, so re-posting keeps the watch going on every
            // frame. Nothing here removes the callback.
            Choreographer.getInstance().postFrameCallback(this);
        }
    };
}
