package com.yy.mobile.util;

import java.io.IOException;

/**
 * MD5。
 */
public class Md5Utils {

    /**
     * Lower-case hex MD5 of the file, null when it can not be read.
     */
    public static String getFileMd5(String path) {
        if (path == null) {
            return null;
        }
        try {
            return FileUtils.getMd5(path);
        } catch (IOException e) {
            return null;
        }
    }
}
