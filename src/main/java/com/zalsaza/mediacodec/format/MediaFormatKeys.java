/*
 * String constants for MediaFormat keys and MIME types, kept in a class that cannot be
 * instantiated.
 */
package com.zalsaza.mediacodec.format;

public class MediaFormatKeys {
	public static final String PROFILE = "profile";
	public static final String LEVEL = "level";
	public static final String CSD_0 = "csd-0";
	public static final String CSD_1 = "csd-1";
	public static final String ROTATION_DEGREES = "rotation-degrees";

	public static final String MIME_AVC = "video/avc";
	public static final String MIME_3GPP = "video/3gpp";
	public static final String MIME_VP8 = "video/x-vnd.on2.vp8";
	public static final String MIME_AAC = "audio/mp4a-latm";

	/**
	 * The constructor is private and throws, so no instance can be made, even through reflection.
	 */
	private MediaFormatKeys() {
		throw new RuntimeException();
	}
}
