package com.yy.mobile.util;

/**
 * 文件名。
 */
public class FileNameUtils {

    /**
     * A file name for a url or any text: its lower-case hex MD5.
     */
    public static String toFileName(String text) {
        return FileUtils.md5(text == null ? "" : text);
    }
}
