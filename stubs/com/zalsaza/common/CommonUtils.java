// Stand-in for the zalsaza media SDK (com.zalsaza.common): file and format checks of the media
// jobs.
package com.zalsaza.common;

import com.zalsaza.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonUtils {
    private static final String[] VIDEO_FORMATS = {"mp4", "mov", "3gp", "flv", "matroska", "avi", "mpegts"};
    private static final String[] AUDIO_TYPES = {"mp3", "aac", "m4a", "wav"};
    private static final String[] OUTPUT_TYPES = {"mp4", "mov", "3gp", "flv", "mkv", "jpg", "jpeg", "png", "gif", "webp",
            "mp3", "aac", "m4a", "wav"};

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean fileExists(String path) {
        return isNotEmpty(path) && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return isNotEmpty(path) && new File(path).delete();
    }

    /** The directory part of the path, "" when there is none. */
    public static String getFolderPath(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash < 0 ? "" : path.substring(0, slash);
    }

    public static boolean makeParentDirs(String path) {
        String folder = getFolderPath(path);
        if (folder.isEmpty()) {
            return false;
        }
        File dir = new File(folder);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** A writable path with an extension the jobs write. */
    public static boolean isOutputPathValid(String path) {
        if (!isNotEmpty(path)) {
            return false;
        }
        String ext = FileUtils.getPathExtension(path);
        for (String type : OUTPUT_TYPES) {
            if (type.equals(ext)) {
                File dir = new File(getFolderPath(path));
                return dir.isDirectory() && dir.canWrite();
            }
        }
        return false;
    }

    /** formatName: the container names ffmpeg gives, e.g. "mov,mp4,m4a,3gp,3g2,mj2". */
    public static boolean isFormatSupported(String formatName) {
        if (formatName == null) {
            return false;
        }
        for (String name : formatName.split(",")) {
            for (String format : VIDEO_FORMATS) {
                if (format.equals(name.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAudioFormatSupported(String path) {
        String ext = FileUtils.getPathExtension(path);
        for (String type : AUDIO_TYPES) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static double round(double value, int scale) {
        return FileUtils.round(value, scale);
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
