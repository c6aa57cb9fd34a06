// Stand-in for the duowan game center plugin lib (com.duowan.gamecenter.pluginlib.utils): file helpers.
package com.duowan.gamecenter.pluginlib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** Makes the directory (and its parents) when missing; true when it exists afterwards. */
    public static boolean makesureFileDirExist(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Copies src over dest; false when the copy failed. */
    public static boolean copyFile(File src, File dest) {
        File parent = dest.getParentFile();
        if (parent != null && !makesureFileDirExist(parent)) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            LoggerUtil.debug("copyFile failed: " + e);
            return false;
        }
    }
}
