/*
 * Interface for building an encoder output MediaFormat from a source format, with setters for
 * encoding parameters.
 */
package com.zalsaza.mediacodec.format;

import android.media.MediaFormat;

public interface FormatConfigurator {
    MediaFormat createAvcFormat(MediaFormat sourceVideoFormat);

    MediaFormat adjustFormat(MediaFormat format);

    void setBitrate(int bitrate);
    void setSize(int w,int h);
    void setFrameRate(int frameRate);
    void setKeyFrameInterval(int interval);
}
