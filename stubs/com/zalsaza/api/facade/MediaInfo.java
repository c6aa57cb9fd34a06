// Stand-in for the zalsaza media SDK (com.zalsaza.api.facade): what a probe found in a media file.
package com.zalsaza.api.facade;

import android.media.MediaFormat;

public class MediaInfo {
    /** Codec of the first video or image stream, in ffmpeg's naming ("h264", "png", "mjpeg", ...). */
    public String codecName;
    public int width;
    public int height;
    /** Rotation of the video in degrees. */
    public int rotation;
    public double frameRate;
    /** Seconds. */
    public double duration;
    public int totalFrame;
    /** Format of the audio track, null when the file has none. */
    public MediaFormat audioStream;
    /** Format of the video track, null when the file has none. */
    public MediaFormat videoStream;

    @Override
    public String toString() {
        return "MediaInfo{" + codecName + " " + width + "x" + height + " rotation=" + rotation + " fps=" + frameRate
                + " duration=" + duration + " frames=" + totalFrame + " audio=" + (audioStream != null) + "}";
    }
}
