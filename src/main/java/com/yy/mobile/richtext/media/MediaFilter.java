/*
 * Builds and reads the image tags of chat text and tests for image or voice tags through
 * RichTextPatterns. buildImageTag writes a tag that findImages reads back into MediaInfo objects.
 * Each MediaInfo carries the tag's bounds, its url or path, its progress and a running index.
 * isNetworkUrl tells an uploaded url from a local path.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.RichTextPatterns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Media in chat text: an image is "[dyimg]url[/dyimg]", and while it uploads
 * "[dyimg]path;state=N[/dyimg]" (N the percent done, -1 a failed upload; no state means done,
 * read as 101).
 */
public class MediaFilter {
    public static final String IMAGE_START = "[dyimg]";
    public static final String IMAGE_END = "[/dyimg]";
    static final String STATE = ";state=";
    /**
     * This sits above any percent, so a finished image never reads as in progress. It is the value
     * buildImageTag writes no state for and the one findImages assumes when the state is absent or
     * unreadable.
     */
    public static final int PROGRESS_DONE = 101;

    /**
     * One media element found in a text: its bounds, its content (url or path) and progress.
     */
    public static class MediaInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int start;
        public int end;
        public int progress;
        public String content = "";
        public Object tag;
        public int index;

        public MediaInfo(int start, int end, String content, int progress) {
            this(start, end, content, progress, null, 0);
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag) {
            this(start, end, content, progress, tag, 0);
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag, int index) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
            this.index = index;
        }

        /**
         * tag and index play no part in equals or hashCode, so two infos for the same element
         * compare equal whatever their index.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MediaInfo)) {
                return false;
            }
            MediaInfo other = (MediaInfo) o;
            return start == other.start && end == other.end && progress == other.progress
                    && (content == null ? other.content == null : content.equals(other.content));
        }

        @Override
        public int hashCode() {
            int h = start * 31 + end;
            h = h * 31 + progress;
            return h * 31 + (content == null ? 0 : content.hashCode());
        }

        @Override
        public String toString() {
            return "MediaInfo{content=" + content + ", progress=" + progress + ", index=" + index + '}';
        }
    }

    public static boolean isMediaMessage(String text) {
        return RichTextPatterns.contains(RichTextPatterns.IMAGE, text)
                || RichTextPatterns.contains(RichTextPatterns.VOICE, text);
    }

    /**
     * The image tag for url; progress 101 (done) writes no state.
     */
    public static String buildImageTag(String url, int progress) {
        if (progress == PROGRESS_DONE) {
            return IMAGE_START + url + IMAGE_END;
        }
        // Example: buildImageTag("/a.jpg", 40) gives "[dyimg]/a.jpg;state=40[/dyimg]"; a progress
        // of -1 marks a failed upload.
        return IMAGE_START + url + STATE + progress + IMAGE_END;
    }

    /**
     * The images of a text in order; index counts them from 0.
     */
    public static List<MediaInfo> findImages(String text) {
        List<MediaInfo> list = new ArrayList<MediaInfo>();
        if (text == null) {
            return list;
        }
        Matcher m = RichTextPatterns.IMAGE.matcher(text);
        int index = 0;
        while (m.find()) {
            // This is the content between the tags; IMAGE allows no brackets inside, so it never
            // holds a nested tag.
            String inner = text.substring(m.start() + IMAGE_START.length(), m.end() - IMAGE_END.length());
            // Splits on the literal ";state=": "/a.jpg;state=40" gives "/a.jpg" and "40", while
            // text without it gives one part and progress stays 101.
            String[] parts = inner.split(Pattern.quote(STATE));
            int progress = PROGRESS_DONE;
            if (parts.length > 1) {
                try {
                    // trim allows blanks around the number; a value that is not a number leaves
                    // the image counted as done.
                    progress = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    progress = PROGRESS_DONE;
                }
            }
            // start and end bound the whole tag within text, so callers can replace the tag in
            // place.
            list.add(new MediaInfo(m.start(), m.end(), parts[0], progress, null, index++));
        }
        return list;
    }

    public static boolean isNetworkUrl(String s) {
        if (s == null) {
            return false;
        }
        String lower = s.trim().toLowerCase(java.util.Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
