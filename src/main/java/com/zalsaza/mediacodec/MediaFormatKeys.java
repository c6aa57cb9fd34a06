/*
 * String constants for MediaFormat keys and codec MIME types, with no state.
 */
package com.zalsaza.mediacodec;

public class MediaFormatKeys {

    public static final String PROFILE_KEY = "profile";
    public static final String LEVEL_KEY = "level";
    public static final String CSD0_KEY = "csd-0";
    public static final String CSD1_KEY = "csd-1";
    public static final String ROTATION_KEY = "rotation-degrees";

    public static final String MIME_AVC = "video/avc";  // h264
    public static final String MIME_3GPP = "video/3gpp";
    public static final String MIME_VP8 = "video/x-vnd.on2.vp8"; // vp8
    public static final String MIME_AAC = "audio/mp4a-latm";

    /**
     * Throwing here stops the class from being instantiated, even through reflection.
     */
    private MediaFormatKeys() {
        throw new RuntimeException();
    }
}
