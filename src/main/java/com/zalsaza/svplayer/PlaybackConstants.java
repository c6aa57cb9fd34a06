/*
 * Shared sentinels: -1 for missing index, buffer or track; Long.MIN_VALUE for unset time.
 */
package com.zalsaza.svplayer;

public class PlaybackConstants {
    public static final int INDEX_UNSET = -1;
    public static final int NO_BUFFER = -1;
    public static final int NO_TRACK = -1;
    /**
     * One above TIME_UNSET, so it differs from the unset marker.
     */
    public static final long TIME_NEAR_UNSET = -9223372036854775807L;
    public static final long TIME_UNSET = Long.MIN_VALUE;

    private PlaybackConstants() {
    }
}
