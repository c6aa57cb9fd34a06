// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec): video encoder settings.
package com.zalsaza.mediacodec;

public class VideoEncoderConfig {
    public VideoEncoderType mEncoderType = VideoEncoderType.HARD_ENCODER_H264;
    public int mEncodeWidth;
    public int mEncodeHeight;
    public int mFrameRate;
    public int mBitRate;
    /** Extra encoder parameters as text (the SDK's "key=value:key=value" form). */
    public String encodeParameter;

    public VideoEncoderConfig() {
    }

    public VideoEncoderConfig(VideoEncoderConfig other) {
        copyFrom(other);
    }

    public void copyFrom(VideoEncoderConfig other) {
        if (other == null) {
            return;
        }
        mEncoderType = other.mEncoderType;
        mEncodeWidth = other.mEncodeWidth;
        mEncodeHeight = other.mEncodeHeight;
        mFrameRate = other.mFrameRate;
        mBitRate = other.mBitRate;
        encodeParameter = other.encodeParameter;
    }

    public void setEncodeSize(int width, int height) {
        mEncodeWidth = width;
        mEncodeHeight = height;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    @Override
    public String toString() {
        return "VideoEncoderConfig{" + mEncoderType + " " + mEncodeWidth + "x" + mEncodeHeight + " fps=" + mFrameRate
                + " bitrate=" + mBitRate + " param=" + encodeParameter + "}";
    }
}
