// Stand-in for the zalsaza media SDK (com.zalsaza.api.facade): probes a media or image file. The
// SDK probes with its native ffmpeg; here Android's MediaExtractor reads the tracks and
// BitmapFactory the images.
package com.zalsaza.api.facade;

import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.zalsaza.utils.YYLog;

import java.io.File;

public class MediaFileInfoReader {
    private static final String TAG = "MediaFileInfoReader";

    /** Same as getMediaInfo. */
    public static MediaInfo readInfo(String path, boolean readVideoStream) {
        return getMediaInfo(path, readVideoStream);
    }

    /**
     * The file's info, or null when it does not exist or nothing in it can be read.
     * readVideoStream: also read the video (or image) stream, not only the container.
     */
    public static MediaInfo getMediaInfo(String path, boolean readVideoStream) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaInfo info = readImage(path);
        if (info != null) {
            return info;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            info = new MediaInfo();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("audio/") && info.audioStream == null) {
                    info.audioStream = format;
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        info.duration = Math.max(info.duration, format.getLong(MediaFormat.KEY_DURATION) / 1000000.0);
                    }
                } else if (mime.startsWith("video/") && info.videoStream == null && readVideoStream) {
                    info.videoStream = format;
                    info.codecName = codecName(mime);
                    info.width = format.getInteger(MediaFormat.KEY_WIDTH);
                    info.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey("rotation-degrees")) {
                        info.rotation = format.getInteger("rotation-degrees");
                    }
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        info.frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        info.duration = Math.max(info.duration, format.getLong(MediaFormat.KEY_DURATION) / 1000000.0);
                    }
                }
            }
            if (info.frameRate > 0) {
                info.totalFrame = (int) Math.round(info.duration * info.frameRate);
            }
            return info;
        } catch (Exception e) {
            YYLog.error(TAG, "getMediaInfo " + path + " failed: " + e);
            return null;
        } finally {
            extractor.release();
        }
    }

    private static MediaInfo readImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outMimeType == null || options.outWidth <= 0) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        info.codecName = codecName(options.outMimeType);
        info.width = options.outWidth;
        info.height = options.outHeight;
        info.totalFrame = 1;
        return info;
    }

    /** ffmpeg's name of the codec for a MIME type. */
    private static String codecName(String mime) {
        switch (mime) {
            case "video/avc":
                return "h264";
            case "video/hevc":
                return "hevc";
            case "video/mp4v-es":
                return "mpeg4";
            case "video/3gpp":
                return "h263";
            case "video/x-vnd.on2.vp8":
                return "vp8";
            case "video/x-vnd.on2.vp9":
                return "vp9";
            case "image/png":
                return "png";
            case "image/jpeg":
                return "mjpeg";
            case "image/gif":
                return "gif";
            case "image/bmp":
            case "image/x-ms-bmp":
                return "bmp";
            case "image/webp":
                return "webp";
            default:
                return mime.substring(mime.indexOf('/') + 1);
        }
    }
}
