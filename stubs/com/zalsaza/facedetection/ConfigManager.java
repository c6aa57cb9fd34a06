// Stand-in for the zalsaza media SDK (com.zalsaza.facedetection): runs face detection for the
// sticker and thin face effects and hands each frame's face data to the filter. The detector is
// the SDK's native library, which is not in this build, so detection stays off and no frame has
// face data (fetchStickerInfo answers null).
package com.zalsaza.facedetection;

import android.content.Context;

import com.zalsaza.gpuimage.GpuImageFilter;
import com.zalsaza.utils.YYLog;

public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static ConfigManager sInstance;

    /** Face data of one frame for the effect engine. */
    public static class StickerInfo {
        public int faceCount;
        /** Face points of the frame as the effect engine takes them. */
        public float[] effectData;
    }

    private final Context context;
    private volatile boolean started;
    private volatile FaceDetectionListener listener;
    private volatile GpuImageFilter gpuImageFilter;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager(context);
        }
        return sInstance;
    }

    public void start() {
        started = true;
        YYLog.info(TAG, "start: no face detector in this build");
    }

    public void stop() {
        started = false;
    }

    public void setListener(FaceDetectionListener listener) {
        this.listener = listener;
    }

    /** The filter that receives the face data. */
    public void setGpuImageFilter(GpuImageFilter filter) {
        gpuImageFilter = filter;
    }

    public boolean isFaceDetectionEnabled() {
        return false;
    }

    /** The face data of the current frame, or null when there is none. */
    public StickerInfo fetchStickerInfo() {
        return null;
    }

    public void releaseStickerInfo(StickerInfo info) {
    }
}
