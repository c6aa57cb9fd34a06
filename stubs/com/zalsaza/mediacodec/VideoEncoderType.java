// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec): encoder kinds.
package com.zalsaza.mediacodec;

public enum VideoEncoderType {
    HARD_ENCODER_H264,
    HARD_ENCODER_H265,
    SOFT_ENCODER_X264
}
