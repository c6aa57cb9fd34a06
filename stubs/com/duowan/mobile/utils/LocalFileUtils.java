// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): file helpers (the same as FileUtils).
package com.duowan.mobile.utils;

public class LocalFileUtils {

    public static boolean removeFile(String path) {
        return FileUtils.deleteFile(path);
    }
}
