package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.RichTextPatterns;

import java.util.regex.Matcher;

/**
 * The text of a voice message: "[dyvoice]url;duration=S;md5=M;ext=E[/dyvoice]", where url is the
 * local path until the upload is done and the network url after.
 */
public class VoiceMsgText {
    public static final String VOICE_START = "[dyvoice]";
    public static final String VOICE_END = "[/dyvoice]";
    private static final String DURATION = ";duration=";
    private static final String MD5 = ";md5=";
    private static final String EXT = ";ext=";

    /**
     * What a voice message holds: its length in seconds, url (or local path), the md5 of the
     * file and an extra text.
     */
    public static class VoiceInfo {
        public int duration;
        public String url;
        public String md5;
        public String ext;

        public VoiceInfo(int duration, String url, String md5, String ext) {
            this.duration = duration;
            this.url = url == null ? "" : url;
            this.md5 = md5 == null ? "" : md5;
            this.ext = ext == null ? "" : ext;
        }

        @Override
        public String toString() {
            return "VoiceInfo{duration=" + duration + ", url=" + url + '}';
        }
    }

    public static String build(VoiceInfo info) {
        return VOICE_START + info.url + DURATION + info.duration + MD5 + info.md5 + EXT + info.ext + VOICE_END;
    }

    public static boolean isVoiceText(String text) {
        return RichTextPatterns.contains(RichTextPatterns.VOICE, text);
    }

    /**
     * The voice of the text, or null when it holds none.
     */
    public static VoiceInfo parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = RichTextPatterns.VOICE.matcher(text);
        if (!m.find()) {
            return null;
        }
        String inner = text.substring(m.start() + VOICE_START.length(), m.end() - VOICE_END.length());
        String url = field(inner, null);
        int duration = 0;
        try {
            duration = Integer.parseInt(field(inner, DURATION));
        } catch (NumberFormatException ignored) {
        }
        return new VoiceInfo(duration, url, field(inner, MD5), field(inner, EXT));
    }

    // the text after key up to the next ";", or the leading part when key is null
    private static String field(String inner, String key) {
        int from = 0;
        if (key != null) {
            int i = inner.indexOf(key);
            if (i < 0) {
                return "";
            }
            from = i + key.length();
        }
        int end = inner.indexOf(';', from);
        return end < 0 ? inner.substring(from) : inner.substring(from, end);
    }
}
