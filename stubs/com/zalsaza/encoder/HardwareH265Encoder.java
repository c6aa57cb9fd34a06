// Stand-in for the zalsaza media SDK (com.zalsaza.encoder): the hardware encoder for H265.
package com.zalsaza.encoder;

import android.media.MediaFormat;

import com.zalsaza.mediacodec.VideoEncoderType;

public class HardwareH265Encoder extends HardwareSurfaceEncoder {
    public HardwareH265Encoder(DefaultEncoderContext host) {
        super(host);
    }

    @Override
    protected String mime() {
        return MediaFormat.MIMETYPE_VIDEO_HEVC;
    }

    @Override
    public VideoEncoderType getEncoderType() {
        return VideoEncoderType.HARD_ENCODER_H265;
    }
}
