/*
 * Finds track indices in a MediaExtractor by MIME prefix. Each method scans the tracks in index
 * order and keeps the first "video/" or "audio/" track. selectTracks returns both tracks together,
 * with -1 marking a missing one, while the single-track methods return only an index and throw
 * when no match exists.
 */
package com.zalsaza.mediacodec.utils;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;

@TargetApi(16)
public class MediaTrackSelector {

    /**
     * Holds the result of selectTracks. The constructor is private, so instances come only from
     * this class, and the MIME and format fields stay null when their index is -1.
     */
    public static class TrackSelection {
        public int videoTrackIndex;
        public int audioTrackIndex;
        public String videoMime;
        public String audioMime;
        public MediaFormat videoFormat;
        public MediaFormat audioFormat;

        private TrackSelection() {
        }
    }

    public static TrackSelection selectTracks(final MediaExtractor extractor) {
        TrackSelection selection = new TrackSelection();
        // -1 is the "not found" marker for both indices, and the loop below only fills slots that
        // still hold it.
        selection.videoTrackIndex = -1;
        selection.audioTrackIndex = -1;

        final int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            // The else-if means each track fills at most one slot, and the index check keeps the
            // first match. For tracks [audio, video, audio], the result is video 1 and audio 0.
            if (selection.videoTrackIndex < 0 && mime.startsWith("video/")) {
                selection.videoTrackIndex = i;
                selection.videoMime = mime;
                selection.videoFormat = format;
            } else if (selection.audioTrackIndex < 0 && mime.startsWith("audio/")) {
                selection.audioTrackIndex = i;
                selection.audioMime = mime;
                selection.audioFormat = format;
            }

            // Stops scanning as soon as both slots are filled; later tracks are never read.
            if (selection.videoTrackIndex >= 0 && selection.audioTrackIndex >= 0) {
                break;
            }
        }

        return selection;
    }

    /**
     * Returns the index of the first "video/" track. The loop ends at that match, and an
     * IllegalArgumentException is thrown if none is found.
     */
    public static int selectVideoTrack(final MediaExtractor extractor)  {
        TrackSelection selection = new TrackSelection();
        selection.videoTrackIndex = -1;
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (selection.videoTrackIndex < 0 && mime.startsWith("video/")) {
                selection.videoTrackIndex = i;
                selection.videoMime = mime;
                selection.videoFormat = format;
            }

            // The first video track ends the scan at once, since only its index is returned.
            if (selection.videoTrackIndex >= 0 ) {
                break;
            }
        }

        if (selection.videoTrackIndex < 0) {
            throw new IllegalArgumentException("extractor does not contain video tracks.");
        }

        return selection.videoTrackIndex;
    }

    /**
     * Mirrors selectVideoTrack for the first "audio/" track, with the same exception when none
     * exists.
     */
    public static int selectAudioTrack(final MediaExtractor extractor) {
        TrackSelection selection = new TrackSelection();
        selection.audioTrackIndex = -1;

        final int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (selection.audioTrackIndex < 0 && mime.startsWith("audio/")) {
                selection.audioTrackIndex = i;
                selection.audioMime = mime;
                selection.audioFormat = format;
            }

            if (selection.audioTrackIndex >= 0) {
                break;
            }
        }

        // When the loop finds no audio MIME, the index is still -1 and this throws, so a returned
        // value is always a valid track index.
        if (selection.audioTrackIndex < 0) {
            throw new IllegalArgumentException("extractor does not contain audio tracks.");
        }

        return selection.audioTrackIndex;
    }

    private MediaTrackSelector() {
    }
}
