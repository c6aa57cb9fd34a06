/*
 * Read access an encoder needs: Android context, video config, camera id, orientation and worker.
 */
package com.zalsaza.encoder;

import android.content.Context;

import com.zalsaza.mediacodec.VideoEncoderConfig;

public interface EncoderContext {
    Context getContext();
    VideoEncoderConfig getVideoParams();
    int getCameraId();
    int getOrientation();
    EncodeWorker getWorker();
}
