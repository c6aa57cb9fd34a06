package com.yy.mobile.richtext.media;

import java.io.File;

/**
 * Voice checks of the group chat.
 */
public class VoiceMediaUtils {

    public static boolean isVoiceMessage(String text) {
        return VoiceMsgText.isVoiceText(text);
    }

    /**
     * A voice that can no longer be sent: not uploaded and its recorded file gone.
     */
    public static boolean isVoiceExpired(String text) {
        VoiceMsgText.VoiceInfo v = VoiceMsgText.parse(text);
        if (v == null) {
            return false;
        }
        return !MediaFilter.isNetworkUrl(v.url) && (v.url.length() == 0 || !new File(v.url).exists());
    }
}
