// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): file helpers (the same as FileUtils).
package com.duowan.mobile.utils;

public class FileUtil {

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }
}
