// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord2): what the probe found in a media
// file, under ffprobe's field names (durations in seconds).
package com.zalsaza.mediarecord2;

public class MediaInfo {
    /** Container names as ffmpeg gives them, e.g. "mov,mp4,m4a,3gp,3g2,mj2". */
    public String format_name;
    public int width;
    public int height;
    /** Rotation of the video in degrees. */
    public int v_rotate;
    public double duration;
    public double video_duration;
    public double audio_duration;
    public double frame_rate;
    public int total_frame;

    @Override
    public String toString() {
        return "MediaInfo{" + format_name + " " + width + "x" + height + " rotate=" + v_rotate + " duration=" + duration
                + " video=" + video_duration + " audio=" + audio_duration + " fps=" + frame_rate + " frames=" + total_frame + "}";
    }
}
