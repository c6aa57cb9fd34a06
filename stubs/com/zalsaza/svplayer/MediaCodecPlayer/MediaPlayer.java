// Stand-in for the zalsaza media SDK (com.zalsaza.svplayer.MediaCodecPlayer): the player's seek
// modes, as in MediaPlayer-Extended.
package com.zalsaza.svplayer.MediaCodecPlayer;

public class MediaPlayer {
    public enum SeekMode {
        /** To the sync frame before the position. */
        PRECISE_PREVIOUS_SYNC,
        /** To the sync frame closest to the position. */
        FAST_TO_CLOSEST_SYNC,
        /** To the sync frame before the position. */
        FAST_TO_PREVIOUS_SYNC,
        /** To the sync frame after the position. */
        FAST_TO_NEXT_SYNC,
        /** To the exact frame, decoding from the sync frame before it. */
        PRECISE
    }
}
