package com.yy.common.richtext.media;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Voice clips in message text, written as [dyvoice]path;state=progress[/dyvoice]: a remote url
 * once uploaded, a local file path before. Each becomes clickable and reports its VoiceInfo.
 */
public class MediaTextParser extends MediaFilter {

    public static final String START_TAG = "[dyvoice]";
    public static final String END_TAG = "[/dyvoice]";

    private static final Pattern TAG_PATTERN = compileTagPattern(START_TAG, END_TAG);

    /**
     * A voice clip: where it is (path, the same as source) and its upload progress (101 done).
     */
    public static class VoiceInfo {
        public final String source;
        public final String path;
        public final int progress;
        public final int start;
        public final int end;

        public VoiceInfo(String source, int progress, int start, int end) {
            this.source = source;
            this.path = source;
            this.progress = progress;
            this.start = start;
            this.end = end;
        }
    }

    private static List<MediaInfo> voices(String text) {
        String t = text == null ? "" : text;
        return findMedia(t, TAG_PATTERN.matcher(t), START_TAG, END_TAG);
    }

    /**
     * The first clip of the text; null when there is none.
     */
    public static VoiceInfo parseVoiceInfo(String text) {
        List<MediaInfo> infos = voices(text);
        if (infos.isEmpty()) {
            return null;
        }
        MediaInfo info = infos.get(0);
        return new VoiceInfo(info.content, info.progress, info.start, info.end);
    }

    public static boolean isVoiceMessage(String text) {
        return text != null && TAG_PATTERN.matcher(text).find();
    }

    public static boolean isVoiceMsg(String text) {
        return isVoiceMessage(text);
    }

    /**
     * A clip already on the server.
     */
    public static boolean isUploaded(String text) {
        VoiceInfo info = parseVoiceInfo(text);
        return info != null && isNetUrl(info.source);
    }

    public static boolean isNetUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * A picture or a voice clip in the text.
     */
    public static boolean containsMedia(String text) {
        return isVoiceMessage(text) || MediaPathUtil.isMediaPath(text);
    }

    @Override
    public void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount) {
        List<MediaInfo> infos = voices(spannable.toString());
        for (int i = 0; i < infos.size() && i < maxMediaCount && i < maxParseCount; i++) {
            MediaInfo info = infos.get(i);
            spannable.setSpan(new ClickSpan(new VoiceInfo(info.content, info.progress, info.start, info.end)),
                    info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
