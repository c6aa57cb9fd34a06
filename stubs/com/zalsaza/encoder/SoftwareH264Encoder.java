// Stand-in for the zalsaza media SDK (com.zalsaza.encoder): the x264 software encoder. It runs in
// the SDK's native library, which is not in this build, so it never starts: isRunning answers
// false and the controller reports that no encoder runs.
package com.zalsaza.encoder;

import com.zalsaza.mediacodec.VideoEncoderType;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

public class SoftwareH264Encoder extends VideoEncoderBase {
    private final DefaultEncoderContext host;

    public SoftwareH264Encoder(DefaultEncoderContext host) {
        this.host = host;
        YYLog.error("SoftwareH264Encoder", "x264 encoder is not available: no native library");
    }

    @Override
    public VideoEncoderType getEncoderType() {
        return VideoEncoderType.SOFT_ENCODER_X264;
    }

    @Override
    public boolean process(YYMediaSample sample, Object externalData) {
        return false;
    }
}
