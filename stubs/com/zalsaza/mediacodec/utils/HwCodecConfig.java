// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec.utils): which hardware codecs the
// device offers. Support comes from the device's MediaCodecList; the SDK's blacklist (served by
// its config server) is not here, so every device counts as enabled.
package com.zalsaza.mediacodec.utils;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class HwCodecConfig {
    private static volatile Boolean sAvcHwSupported;

    /** Probes the device's AVC encoders once. */
    public void init(Context context) {
        sAvcHwSupported = hasEncoder("video/avc");
    }

    /** Forgets the probe; the next query probes again. */
    public static void reset(Context context) {
        sAvcHwSupported = null;
    }

    public static boolean isAvcHwSupported() {
        Boolean supported = sAvcHwSupported;
        if (supported == null) {
            supported = hasEncoder("video/avc");
            sAvcHwSupported = supported;
        }
        return supported;
    }

    public static boolean isHwCodecEnabled() {
        return true;
    }

    private static boolean hasEncoder(String mime) {
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (!info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }
}
