// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord2): names of the jobs a result
// message reports on.
package com.zalsaza.mediarecord2;

public class EventName {
    public static final String TRANSCODE_VIDEO = "transcode_video";
    public static final String TRANSCODE_AUDIO = "transcode_audio";
    public static final String TRANSCODE_IMG = "transcode_img";
    public static final String ADJUST_VOLUME = "adjust_volume";
    public static final String SNAPSHOT_SINGLE = "snapshot_single";
    public static final String SNAPSHOT_MULTIPLE = "snapshot_multiple";
}
