package com.garvato.core.uploadMedia.media;

import com.yy.mobile.util.log.Logger2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file's content as 32 lower-case hex digits; the media urls are built from it.
 */
public class Md5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private Md5() {
	}

	/**
	 * Returns "" when the file cannot be read.
	 */
	public static String fileMd5(String filePath) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(filePath);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			byte[] md5 = digest.digest();
			char[] out = new char[md5.length * 2];
			for (int i = 0; i < md5.length; i++) {
				out[i * 2] = HEX[(md5[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[md5[i] & 0xf];
			}
			return new String(out);
		} catch (IOException | NoSuchAlgorithmException e) {
			Logger2.error("Md5", "fileMd5 failed for " + filePath, e);
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
