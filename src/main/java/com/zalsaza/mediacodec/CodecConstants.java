/*
 * Codec constants: a vendor codec id, the AVC MIME type, and a log tag.
 */
package com.zalsaza.mediacodec;

public class CodecConstants {

    // FourCC "H264"
    public static final int VENDOR_CODEC_ID = 875967080;

    public final static String MIME_TYPE_AVC = "video/avc";

    public final static String OMX_TAG = "[omx]";
}
