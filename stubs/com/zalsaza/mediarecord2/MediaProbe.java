// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord2): probes a media file. The SDK
// probes with its native ffmpeg; here MediaExtractor reads the tracks.
package com.zalsaza.mediarecord2;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;

import com.zalsaza.mrlog.MRLog;

import java.io.File;
import java.util.Locale;

public class MediaProbe {
    private final Handler handler;

    public MediaProbe(Handler handler) {
        this.handler = handler;
    }

    /** The file's info, or null when it does not exist or cannot be read. */
    public MediaInfo getMediaInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            MediaInfo info = new MediaInfo();
            info.format_name = formatName(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                double seconds = format.containsKey(MediaFormat.KEY_DURATION)
                        ? format.getLong(MediaFormat.KEY_DURATION) / 1000000.0 : 0;
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/")) {
                    info.width = format.getInteger(MediaFormat.KEY_WIDTH);
                    info.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey("rotation-degrees")) {
                        info.v_rotate = format.getInteger("rotation-degrees");
                    }
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        info.frame_rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    info.video_duration = seconds;
                } else if (mime.startsWith("audio/")) {
                    info.audio_duration = seconds;
                }
                info.duration = Math.max(info.duration, seconds);
            }
            info.total_frame = (int) Math.round(info.video_duration * info.frame_rate);
            return info;
        } catch (Exception e) {
            MRLog.error(this, "getMediaInfo " + path + " failed: " + e);
            return null;
        } finally {
            extractor.release();
        }
    }

    /** ffmpeg's demuxer names for the file's extension. */
    private static String formatName(String path) {
        // This stub takes format_name from the file's extension alone, so a file with a missing or
        // misleading extension gets the bare extension or a wrong name; the SDK's native ffmpeg
        // probe reports the demuxer it detects from the file's content instead.
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "mp4":
            case "m4a":
            case "mov":
            case "3gp":
                return "mov,mp4,m4a,3gp,3g2,mj2";
            case "mp3":
                return "mp3";
            case "aac":
                return "aac";
            case "wav":
                return "wav";
            case "flv":
                return "flv";
            case "mkv":
            case "webm":
                return "matroska,webm";
            default:
                return ext;
        }
    }

    public void release() {
    }
}
