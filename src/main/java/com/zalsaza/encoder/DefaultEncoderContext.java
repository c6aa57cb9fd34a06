/*
 * Holds the state an encoder reads through EncoderContext: a worker, the active and pending video
 * configs, camera info, record config, an Android Context and an enabled flag. Changes to the
 * active config take effect on the worker's thread. Camera id and orientation are fixed at -1.
 */
package com.zalsaza.encoder;

import android.content.Context;

import com.zalsaza.camera.utils.YMRCameraInfo;
import com.zalsaza.mediacodec.VideoEncoderConfig;
import com.zalsaza.mediarecord.RecordConfig;

public class DefaultEncoderContext implements EncoderContext {
    /**
     * Created in the constructor. getWorker and getWorker2 both return this field, so setWorker
     * changes what both return.
     */
    public EncodeWorker worker = null;
    public VideoEncoderConfig videoParams = new VideoEncoderConfig();
    public VideoEncoderConfig pendingParams = new VideoEncoderConfig();
    private YMRCameraInfo cameraInfo = null;
    private RecordConfig recordConfig = null;
    public Context context = null;
    public boolean enabled = true;

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public void setRecordConfig(RecordConfig config) {
        recordConfig = config;
    }

    public DefaultEncoderContext(Context ctx) {
        worker = new EncodeWorker();
        context = ctx;
    }

    public EncodeWorker getWorker2() {
        return worker;
    }

    public void setWorker(EncodeWorker encodeWorker) {
        worker = encodeWorker;
    }

    @Override
    public int getCameraId() {
        return -1;
    }

    @Override
    public VideoEncoderConfig getVideoParams() {
        return videoParams;
    }

    /**
     * Off the worker thread the change is only posted, so a getVideoParams call right after it may
     * still return the old config.
     */
    public void setVideoParams(final VideoEncoderConfig config) {
        // Apply directly when already on the worker thread, otherwise hand it over to the worker
        if (getWorker2().isInWorkerThread()) {
            videoParams = new VideoEncoderConfig(config);
        } else {
            getWorker2().post(new Runnable() {
                @Override
                public void run() {
                    videoParams = new VideoEncoderConfig(config);
                }
            });
        }
    }

    public VideoEncoderConfig getPendingParams() { return pendingParams; }

    /**
     * The field keeps the same object and copyFrom is called on it, so a reference from
     * getPendingParams stays the one being updated.
     */
    public void setPendingParams(VideoEncoderConfig config) { pendingParams.copyFrom(config); }

    @Override
    public Context getContext() {
        return context;
    }

    public void setCameraInfo(YMRCameraInfo cameraInfo) {
        // Stores a new YMRCameraInfo built from the argument, not the argument itself.
        this.cameraInfo = new YMRCameraInfo(cameraInfo);
    }

    public YMRCameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setContext(Context c) {
        context = c;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getOrientation() {
        return -1;
    }

    @Override
    public EncodeWorker getWorker() {
        return worker;
    }
}
