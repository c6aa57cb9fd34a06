// Stand-in for the maker's media/base SDK (com.duowan.mobile.utils): file helpers.
package com.duowan.mobile.utils;

import java.io.File;

public class FileUtils {

    /** Deletes the file at path; false when there was none or it could not be deleted. */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    public static boolean removeFile(String path) {
        return deleteFile(path);
    }

    /** Deletes without asking whether the path is a plain file first. */
    public static boolean deleteUnCheck(String path) {
        return path != null && new File(path).delete();
    }
}
