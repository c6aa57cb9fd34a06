// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec): finds the device's hardware AVC
// encoder in MediaCodecList.
package com.zalsaza.mediacodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class CodecProbe {
    private static final CodecProbe sInstance = new CodecProbe();

    public static class CodecInfo {
        private final String codecName;

        public CodecInfo(String codecName) {
            this.codecName = codecName;
        }

        public String getCodecName() {
            return codecName;
        }
    }

    public static CodecProbe getInstance() {
        return sInstance;
    }

    /** The first AVC encoder that is not Google's software one, or null. */
    public CodecInfo getHwCodecInfo() {
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (!info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(MediaFormatKeys.MIME_AVC)) {
                        return new CodecInfo(info.getName());
                    }
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }
}
