// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec.engine): a file-to-file transcode
// job, hardware (MediaCodec) or software (ffmpeg).
package com.zalsaza.mediacodec.engine;

import com.zalsaza.api.facade.MediaListener;

public interface EncodeEngine {
    void setPaths(String inputPath, String outputPath);

    void setVideoSize(int width, int height);

    void setAudioGain(float leftGain, float rightGain);

    void setDurationMs(int durationMs);

    void setBitrate(int rate);

    void setTrim(int startMs, int endMs, int endOffset);

    void setFrameRate(int frameRate);

    void setRotation(int rotation);

    void startTranscode();

    void release();

    void setMediaListener(MediaListener listener);

    void cancel();
}
