/*
 * Says whether a text holds a voice message by passing it to VoiceMsgText.isVoiceText.
 */
package com.yy.mobile.richtext.media;

/**
 * Tells voice messages.
 */
public class VoiceFilter {

    public static boolean isVoiceMessage(String text) {
        return VoiceMsgText.isVoiceText(text);
    }
}
