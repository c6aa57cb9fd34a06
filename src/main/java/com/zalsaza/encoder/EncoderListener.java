/*
 * Callbacks from an encoder for size and preview size changes, start, each encoded frame with its
 * timestamps and flags, and errors.
 */
package com.zalsaza.encoder;

import com.zalsaza.mediacodec.VideoEncoderType;

public interface EncoderListener {
    void onSizeChanged(int width, int height);
    void onPreviewSizeChanged(int previewWidth,int previewHeight);
    void onStart();
    void onEncodedFrame(byte[] data, int dataNum, long dts, long pts, int flags, VideoEncoderType encoderType);
    void onError(String errorMsg);
}
