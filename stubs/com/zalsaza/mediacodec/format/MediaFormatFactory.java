// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec.format): MediaFormat for an encoder
// config.
package com.zalsaza.mediacodec.format;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.zalsaza.mediacodec.VideoEncoderConfig;

public class MediaFormatFactory {
    private static final int I_FRAME_INTERVAL = 1;

    public static MediaFormat createVideoFormat(VideoEncoderConfig config, String mime) {
        MediaFormat format = MediaFormat.createVideoFormat(mime, config.mEncodeWidth, config.mEncodeHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        if (config.mBitRate > 0) {
            format.setInteger(MediaFormat.KEY_BIT_RATE, config.mBitRate);
        }
        if (config.mFrameRate > 0) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, config.mFrameRate);
        }
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        return format;
    }
}
