package com.yy.mobile.richtext.media;

import com.yy.mobile.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Media texts of the channel and group chats: images (see MediaFilter) and voices (see
 * VoiceMsgText).
 */
public class MediaUtils {

    /**
     * The file of a voice message: fileUrl is its network url, or its local path before upload.
     */
    public static class MediaUrl {
        public final String fileUrl;
        public final int duration;

        public MediaUrl(String fileUrl, int duration) {
            this.fileUrl = fileUrl == null ? "" : fileUrl;
            this.duration = duration;
        }

        /**
         * Where the voice is played from: the local path, or for a network url its file in the
         * voice directory; null without a file.
         */
        public String getLocalPath() {
            if (fileUrl.length() == 0) {
                return null;
            }
            return isNetworkUrl(fileUrl) ? toPlayPath(fileUrl) : fileUrl;
        }

        /**
         * The file in the voice directory for a url: the md5 of the url plus ".aud".
         */
        public static String toPlayPath(String url) {
            return new File(MediaDirs.getInstance().getVoiceDir(), FileUtils.md5(url == null ? "" : url) + ".aud").getAbsolutePath();
        }
    }

    public static boolean isMediaText(String text) {
        return MediaFilter.isMediaMessage(text);
    }

    public static boolean hasMedia(String text) {
        return isMediaText(text);
    }

    public static boolean isVoiceMsg(String text) {
        return VoiceMsgText.isVoiceText(text);
    }

    /**
     * The voice file of a voice text; an empty url when the text holds no voice.
     */
    public static MediaUrl parse(String text) {
        VoiceMsgText.VoiceInfo v = VoiceMsgText.parse(text);
        return v == null ? new MediaUrl("", 0) : new MediaUrl(v.url, v.duration);
    }

    public static List<MediaFilter.MediaInfo> parseMedia(String text) {
        return MediaFilter.findImages(text);
    }

    public static List<MediaFilter.MediaInfo> parseMediaInfos(String text) {
        return MediaFilter.findImages(text);
    }

    public static List<MediaFilter.MediaInfo> getMediaInfos(String text) {
        return MediaFilter.findImages(text);
    }

    public static String toMediaText(String url) {
        return MediaFilter.buildImageTag(url, MediaFilter.PROGRESS_DONE);
    }

    public static String toMediaText(String path, int progress) {
        return MediaFilter.buildImageTag(path, progress);
    }

    public static String buildMediaText(String url, int progress) {
        return MediaFilter.buildImageTag(url, progress);
    }

    public static boolean isNetworkUrl(String s) {
        return MediaFilter.isNetworkUrl(s);
    }

    public static boolean isNetUrl(String s) {
        return MediaFilter.isNetworkUrl(s);
    }

    /**
     * For a voice text, whether its file is uploaded; for anything else, whether it is a
     * network url.
     */
    public static boolean isRemoteUrl(String s) {
        if (VoiceMsgText.isVoiceText(s)) {
            return VoiceMsgFilter.isUploaded(s);
        }
        return MediaFilter.isNetworkUrl(s);
    }

    public static boolean isLocalImage(String content) {
        return content != null && content.length() > 0 && !MediaFilter.isNetworkUrl(content);
    }

    /**
     * Content that is neither a network url nor an existing file: plain text.
     */
    public static boolean isTextContent(String content) {
        return content != null && !MediaFilter.isNetworkUrl(content) && !new File(content).exists();
    }
}
