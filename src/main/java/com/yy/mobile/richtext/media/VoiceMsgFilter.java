package com.yy.mobile.richtext.media;

/**
 * Reads voice messages.
 */
public class VoiceMsgFilter {

    public static boolean isVoiceMsg(String text) {
        return VoiceMsgText.isVoiceText(text);
    }

    /**
     * True when the voice's url is a network url, i.e. the upload is done.
     */
    public static boolean isUploaded(String text) {
        VoiceMsgText.VoiceInfo v = VoiceMsgText.parse(text);
        return v != null && MediaFilter.isNetworkUrl(v.url);
    }
}
