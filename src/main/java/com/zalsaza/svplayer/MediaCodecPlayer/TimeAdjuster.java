/*
 * Timestamp mapping contract with a settable base time and duration.
 */
package com.zalsaza.svplayer.MediaCodecPlayer;

public interface TimeAdjuster {
    long adjustTimeUs(long timeUs);

    void setBaseTimeUs(long baseTimeUs);

    void setDurationUs(long durationUs);
}
