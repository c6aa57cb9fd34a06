package com.yy.mobile.richtext.media;

/**
 * Voice media of the 1v1 chat, as MediaTag.
 */
public class RichTextMedia {

    /**
     * A voice: seconds, url (or local path), md5 and an extra text.
     */
    public static class MediaTag {
        public int duration;
        public String url;
        public String md5;
        public String ext;

        public MediaTag(int duration, String url, String md5, String ext) {
            this.duration = duration;
            this.url = url == null ? "" : url;
            this.md5 = md5 == null ? "" : md5;
            this.ext = ext == null ? "" : ext;
        }
    }

    public static String toText(MediaTag tag) {
        return VoiceMsgText.build(new VoiceMsgText.VoiceInfo(tag.duration, tag.url, tag.md5, tag.ext));
    }

    public static boolean isMediaText(String text) {
        return VoiceMsgText.isVoiceText(text);
    }

    /**
     * The voice of the text, or null.
     */
    public static MediaTag parse(String text) {
        VoiceMsgText.VoiceInfo v = VoiceMsgText.parse(text);
        return v == null ? null : new MediaTag(v.duration, v.url, v.md5, v.ext);
    }

    public static boolean isRemoteUrl(String url) {
        return MediaFilter.isNetworkUrl(url);
    }
}
