/*
 * Control calls for an encoder: start, stop, resume, config update and listener registration.
 */
package com.zalsaza.encoder;

import com.zalsaza.mediacodec.VideoEncoderConfig;

public interface EncoderController {
    void start();
    void stop();
    void resume();
    void setConfig(VideoEncoderConfig config);
    void setListener(EncoderListener listener);
}
