package com.garvato.core.uploadMedia.media;

import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;

import java.io.IOException;

/**
 * MD5 of a file's content as 32 lower-case hex digits; the media urls are built from it.
 */
public class Md5 {

	private Md5() {
	}

	/**
	 * Returns "" when the file cannot be read.
	 */
	public static String fileMd5(String filePath) {
		try {
			return FileUtils.getMd5(filePath);
		} catch (IOException | IllegalStateException e) {
			Logger2.error("Md5", "fileMd5 failed for " + filePath, e);
			return "";
		}
	}
}
