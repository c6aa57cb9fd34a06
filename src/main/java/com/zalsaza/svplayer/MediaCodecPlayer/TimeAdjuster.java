package com.zalsaza.svplayer.MediaCodecPlayer;

/**
 * Adjusts microsecond timestamps; implementations take a base time and duration.
 */
public interface TimeAdjuster {
    long adjustTimeUs(long j);

    void setBaseTimeUs(long j);

    void setDurationUs(long j);
}
