// Stand-in for the zalsaza media SDK (com.zalsaza.encoder): hardware encoder fed through its input
// surface. It is set up from the host's video params when created; each processed sample drains
// what the codec has encoded to the listener.
package com.zalsaza.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.zalsaza.mediacodec.VideoEncoderConfig;
import com.zalsaza.mediacodec.VideoEncoderType;
import com.zalsaza.mediacodec.format.MediaFormatFactory;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.ByteBuffer;

public class HardwareSurfaceEncoder extends VideoEncoderBase {
    private static final String TAG = "HardwareSurfaceEncoder";

    protected final DefaultEncoderContext host;
    private MediaCodec codec;
    private Surface inputSurface;
    private volatile boolean running;
    private EncoderListener listener;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public HardwareSurfaceEncoder(DefaultEncoderContext host) {
        this.host = host;
        start(mime());
    }

    protected String mime() {
        return MediaFormat.MIMETYPE_VIDEO_AVC;
    }

    private void start(String mime) {
        VideoEncoderConfig config = host.getVideoParams();
        try {
            MediaFormat format = MediaFormatFactory.createVideoFormat(config, mime);
            codec = MediaCodec.createEncoderByType(mime);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
            running = true;
        } catch (Throwable e) {
            YYLog.error(TAG, "start encoder failed: " + e);
            release();
        }
    }

    @Override
    public VideoEncoderType getEncoderType() {
        return VideoEncoderType.HARD_ENCODER_H264;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBitrate(int bitrate) {
        if (codec != null && running) {
            android.os.Bundle params = new android.os.Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
            codec.setParameters(params);
        }
    }

    @Override
    public boolean process(YYMediaSample sample, Object externalData) {
        if (running) {
            drain();
            deliverSample(sample);
        }
        return false;
    }

    private void drain() {
        while (true) {
            int index = codec.dequeueOutputBuffer(bufferInfo, 0);
            if (index < 0) {
                return;
            }
            ByteBuffer buffer = codec.getOutputBuffer(index);
            if (buffer != null && bufferInfo.size > 0 && listener != null) {
                byte[] data = new byte[bufferInfo.size];
                buffer.position(bufferInfo.offset);
                buffer.get(data);
                long pts = bufferInfo.presentationTimeUs / 1000;
                listener.onEncodedFrame(data, bufferInfo.size, pts, pts, bufferInfo.flags, getEncoderType());
            }
            codec.releaseOutputBuffer(index, false);
        }
    }

    @Override
    public void flush() {
        if (running) {
            drain();
        }
    }

    @Override
    public void stop() {
        running = false;
        release();
    }

    @Override
    public void deInit() {
        stop();
    }

    private void release() {
        running = false;
        if (codec != null) {
            try {
                codec.stop();
            } catch (Throwable ignored) {
            }
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
