// Stand-in for the Small plugin manager (com.yy.small.pluginmanager.file): file helpers.
package com.yy.small.pluginmanager.file;

import java.io.File;

public class FileUtils {

    /** Deletes the file, or the directory with its content; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
