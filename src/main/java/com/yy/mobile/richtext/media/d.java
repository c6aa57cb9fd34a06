package com.yy.mobile.richtext.media;

/**
 * The short-named voice text API the IM audio code calls: d.a(info) builds a voice text,
 * d.a(text) reads one, d.c(text) tells one; the nested a is the voice info (a = seconds,
 * b_3 = url or path).
 */
public class d {

    public static class a {
        public int a;
        public String b_3;
        public String c;
        public String d;

        public a(int seconds, String url, String md5, String ext) {
            this.a = seconds;
            this.b_3 = url == null ? "" : url;
            this.c = md5 == null ? "" : md5;
            this.d = ext == null ? "" : ext;
        }
    }

    public static String a(a info) {
        return VoiceMsgText.build(new VoiceMsgText.VoiceInfo(info.a, info.b_3, info.c, info.d));
    }

    /**
     * The voice of the text, or null.
     */
    public static a a(String text) {
        VoiceMsgText.VoiceInfo v = VoiceMsgText.parse(text);
        return v == null ? null : new a(v.duration, v.url, v.md5, v.ext);
    }

    public static boolean c(String text) {
        return VoiceMsgText.isVoiceText(text);
    }
}
