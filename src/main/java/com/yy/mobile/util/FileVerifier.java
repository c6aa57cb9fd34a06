package com.yy.mobile.util;

import com.yy.mobile.util.log.Logger2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件校验。
 */
public class FileVerifier {
    private static final String TAG = "FileVerifier";

    /**
     * True when the file's SHA-1 equals sha1 (hex, case ignored).
     */
    public static boolean checkSha1(String path, String sha1) {
        if (path == null || sha1 == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return HexUtils.toHex(digest.digest()).equalsIgnoreCase(sha1.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger2.error(TAG, "checkSha1 " + path, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
