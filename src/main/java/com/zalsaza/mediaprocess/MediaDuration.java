/*
 * Holds a media duration in seconds as one public double.
 */
package com.zalsaza.mediaprocess;

/**
 * 媒体文件的时长信息。
 */
public class MediaDuration {
    public double seconds;
}
