// Stand-in for the zalsaza media SDK (com.zalsaza.api.common): which codec path records.
package com.zalsaza.api.common;

public enum CodecMode {
    AUTO,
    MEDIACODEC,
    FFMPEG
}
