// Stand-in for the maker's media SDK (com.duowan.mobile.media): whether the device can decode H.264
// video in hardware, from the platform's codec list.
package com.duowan.mobile.media;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class H264DecRender {

    private static final String AVC = "video/avc";

    private static boolean hasDecoder(boolean hardwareOnly) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() || (hardwareOnly && info.getName().startsWith("OMX.google."))) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (AVC.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A hardware H.264 decoder is present. */
    public static boolean IsAvailable() {
        return hasDecoder(true);
    }

    /** Some H.264 decoder, software ones included, is present. */
    public static boolean upDateCodecIgnoreCodecWhiteList() {
        return hasDecoder(false);
    }
}
