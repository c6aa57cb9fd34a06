package com.yy.common.richtext.media;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Pictures in message text, written as [dyimg]path;state=progress[/dyimg]: a remote url once
 * uploaded, a local file path before. Each becomes clickable and reports its MediaInfo.
 */
public class MediaPathUtil extends MediaFilter {

    public static final String START_TAG = "[dyimg]";
    public static final String END_TAG = "[/dyimg]";
    /** Progress of a finished upload. */
    public static final int UPLOADED = 101;

    private static final Pattern TAG_PATTERN = compileTagPattern(START_TAG, END_TAG);

    public static String toMediaPath(String path, int progress) {
        return buildTagWithState(START_TAG, END_TAG, path, progress);
    }

    public static String buildMediaPath(String path, int progress) {
        return toMediaPath(path, progress);
    }

    public static List<MediaInfo> parseMediaInfos(String text) {
        return findMedia(text == null ? "" : text, TAG_PATTERN.matcher(text == null ? "" : text), START_TAG, END_TAG);
    }

    public static List<MediaInfo> parseMedia(String text) {
        return parseMediaInfos(text);
    }

    public static boolean isMediaPath(String text) {
        return text != null && TAG_PATTERN.matcher(text).find();
    }

    public static boolean isImageMessage(String text) {
        return isMediaPath(text);
    }

    /**
     * A picture message whose picture is still a local file.
     */
    public static boolean isLocalMedia(String text) {
        List<MediaInfo> infos = parseMediaInfos(text);
        return !infos.isEmpty() && isLocalPath(infos.get(0).content);
    }

    public static boolean isLocalPath(String path) {
        return path != null && path.length() > 0 && !isRemoteUrl(path);
    }

    public static boolean isRemoteUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * The key a message is found by while its picture uploads: the picture's path.
     */
    public static String getMessageKey(String content) {
        List<MediaInfo> infos = parseMediaInfos(content);
        return infos.isEmpty() ? content : infos.get(0).content;
    }

    @Override
    public void parse(Context context, Spannable spannable, int maxMediaCount, int maxParseCount) {
        List<MediaInfo> infos = parseMediaInfos(spannable.toString());
        for (int i = 0; i < infos.size() && i < maxMediaCount && i < maxParseCount; i++) {
            MediaInfo info = infos.get(i);
            spannable.setSpan(new ClickSpan(info), info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
