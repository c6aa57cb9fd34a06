/*
 * Floating overlay that counts Choreographer frame callbacks and prints the rate once per second
 * of frame time. One instance is kept in a static field. show adds it as an overlay window and
 * starts the callback chain, and each doFrame reposts itself while showing is true. hide clears
 * the flag, removes the pending callback and takes the window away.
 */
package com.yy.peiwan.ui.widget.fps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.mobile.util.log.Logger2;

/**
 * A debug overlay that shows how many frames the main thread drew in the last second.
 */
public class FpsView extends TextView implements Choreographer.FrameCallback {
    private static final String TAG = "FpsView";
    private static FpsView instance;

    private final String packageName;
    private final WindowManager windowManager;
    private boolean showing;
    private long windowStartNanos;
    private int frames;

    public static synchronized FpsView getInstance(Context context, String packageName) {
        if (instance == null) {
            // The application context is preferred so the kept instance does not hold on to the
            // caller's activity.
            instance = new FpsView(context.getApplicationContext() != null ? context.getApplicationContext() : context, packageName);
        }
        return instance;
    }

    private FpsView(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setTextColor(Color.RED);
        // Half-transparent black behind red text.
        setBackgroundColor(0x80000000);
        setGravity(Gravity.CENTER);
    }

    /**
     * x, y: the top-left corner on screen; width, height: the size, all in pixels.
     */
    public void show(int x, int y, int width, int height) {
        if (showing) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android O and later take TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // The overlay takes neither focus nor touches, so input goes to the app beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        try {
            windowManager.addView(this, params);
            showing = true;
            frames = 0;
            // Zero means no window has started yet; the next doFrame takes its frame time as the
            // window start.
            windowStartNanos = 0;
            Choreographer.getInstance().postFrameCallback(this);
        } catch (Exception e) {
            // no overlay permission
            Logger2.warn(TAG, "show fps failed: " + e);
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        Choreographer.getInstance().removeFrameCallback(this);
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            Logger2.warn(TAG, "hide fps failed: " + e);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!showing) {
            return;
        }
        if (windowStartNanos == 0) {
            windowStartNanos = frameTimeNanos;
        }
        frames++;
        long elapsed = frameTimeNanos - windowStartNanos;
        if (elapsed >= 1000000000L) {
            // The rate is frames times one second over elapsed nanoseconds, in integer division:
            // 60 frames over 1,016,000,000 ns gives 60,000,000,000 / 1,016,000,000 = 59 fps.
            setText(packageName + "\n" + (frames * 1000000000L / elapsed) + " fps");
            frames = 0;
            windowStartNanos = frameTimeNanos;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
