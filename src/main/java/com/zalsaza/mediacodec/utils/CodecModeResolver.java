/*
 * Decides whether the MediaCodec path is used. AUTO needs both hardware AVC support and the
 * hardware-codec switch, MEDIACODEC forces it, and FFMPEG or any other mode yields false.
 */
package com.zalsaza.mediacodec.utils;

import com.zalsaza.api.common.CodecMode;

public class CodecModeResolver {

    public static boolean useMediaCodec(final CodecMode codecMode) {
        boolean useMediaCodec = false;
        switch (codecMode) {
            case AUTO:
                useMediaCodec = HwCodecConfig.isAvcHwSupported()
                        && HwCodecConfig.isHwCodecEnabled();
                break;
            case MEDIACODEC:
                useMediaCodec = true;
                break;
            case FFMPEG:
                useMediaCodec = false;
                break;
            default:
                break;
        }
        return useMediaCodec;
    }

}
