/*
 * Default no-op video encoder built on BaseEncoder. It reports HARD_ENCODER_H264, never asks for a
 * key frame and never reports running. It ignores bitrate, listener, flush, stop and deInit until
 * a subclass overrides them.
 */
package com.zalsaza.encoder;

import com.zalsaza.mediacodec.VideoEncoderType;

public abstract class VideoEncoderBase extends BaseEncoder {

    public VideoEncoderType getEncoderType() {
        return VideoEncoderType.HARD_ENCODER_H264;
    }

    public boolean needsKeyFrame() {
        return false;
    }

    public void deInit() {

    }

    public void setBitrate(int bitrate) {

    }

    public void setListener(EncoderListener listener) {

    }

    public void flush() {

    }

    @Override
    public void stop() {

    }

    public boolean isRunning() {
        return false;
    }
}
