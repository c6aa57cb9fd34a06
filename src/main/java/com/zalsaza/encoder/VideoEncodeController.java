/*
 * Chooses, starts and tears down a video encoder from a config, and routes samples through it.
 * Samples reaching process go to the current encoder, whose output goes to a dispatcher holding
 * the sinks added by addSink. Delivery needs two flags: enable must have been called, and
 * startEncode must have succeeded. Of the encoder callbacks handled here, only preview-size, start
 * and error reach the outer listener. deInit runs stopEncode only after enable, and only once
 * until enable is called again.
 */
package com.zalsaza.encoder;

import com.zalsaza.mediacodec.VideoEncoderType;
import com.zalsaza.mediacodec.VideoEncoderConfig;
import com.zalsaza.mediacodec.videocodec.H264SurfaceEncoder;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoEncodeController extends BaseEncoder implements EncoderListener {
    /**
     * Number of isRunning checks startEncode makes on the created encoder before treating it as
     * failed.
     */
    private static final int maxStartAttempts = 3;
    private VideoEncoderBase currentEncoder = null;

    /**
     * Set by enable and cleared by deInit; process drops every sample while it is false.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * True from a successful startEncode until the next stopEncode; process and isEncoding read
     * it.
     */
    private AtomicBoolean encoding = new AtomicBoolean(false);

    VideoEncoderConfig encoderConfig = null;
    private DefaultEncoderContext host;
    /**
     * A fixed hop after the current encoder, so sinks added by addSink stay registered across
     * stopEncode and a later startEncode.
     */
    SinkDispatcher sinks = new SinkDispatcher();

    protected int encodeCount = 0;

    private EncoderListener listener = null;

    public VideoEncodeController(DefaultEncoderContext host) {
        this.host = host;
    }

    /**
     * after sample processed, send it to another samplePorcessor(such as: a
     * encoder modiule)
     */
    public BaseEncoder addSink(SampleProcessor next) {
        sinks.addNext(next);
        return this;
    }

    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    public void enable() {
        if (!enabled.get()) {
            enabled.set(true);
        }
    }

    @Override
    public void deInit() {
        if (!enabled.get()) {
            return;
        }
        enabled.set(false);
        stopEncode();
    }

    /**
     * Maps the configured type to an encoder: HARD_ENCODER_H264 falls back to software H.264 when
     * the surface encoder is unavailable, and an unsupported type yields null after logging.
     */
    private VideoEncoderBase createEncoder(VideoEncoderConfig c) {
        VideoEncoderBase encoder = null;
        if (c.mEncoderType == VideoEncoderType.HARD_ENCODER_H264) {
            if (H264SurfaceEncoder.IsAvailable()) {
                encoder = new HardwareSurfaceEncoder(host);
            }
            else {
                encoder = new SoftwareH264Encoder(host);
            }
        }
        else if (c.mEncoderType == VideoEncoderType.SOFT_ENCODER_X264) {
            encoder = new SoftwareH264Encoder(host);
        }
        else if (c.mEncoderType == VideoEncoderType.HARD_ENCODER_H265) {
            encoder = new HardwareH265Encoder(host);
        }
        else {
            YYLog.error(this, "[Encoder]codec type is not support, codeId=" +c.mEncoderType);
        }

        return encoder;
    }

    /**
     * 是否正在编码
     */
    public boolean isEncoding() {
        return this.encoding.get();
    }

    /**
     * Returns true only when an encoder ends up running and wired into the chain; on false,
     * currentEncoder and encoding keep their previous values.
     */
    public boolean startEncode(VideoEncoderConfig c) {
        boolean encodeStart = false;
        // The config copy is stored even when no encoder starts. It becomes the host's video
        // params here, on this thread, since each encoder is set up from them when created.
        encoderConfig = new VideoEncoderConfig(c);
        host.videoParams = encoderConfig;
        VideoEncoderBase encoder = createEncoder(c);
        if (encoder != null) {
            boolean suc = false;
            int attempt = 0;
            // Example: an encoder that never reports running is checked three times, with attempt
            // at 0, 1 and 2, and is stopped and deInit-ed after each check before being treated as
            // failed.
            while ((attempt++ < maxStartAttempts) && !suc) {
                if (encoder.isRunning()) {
                    suc = true;
                    YYLog.info(this, "[Encoder]startEncode success");
                    break;
                }
                YYLog.info(this, "[Encoder]startEncode failed");
                encoder.stop();
                encoder.deInit();
            }
            if (!suc) {
                // Only a failed encoder that reports hardware H.264 type gets one software
                // replacement, checked once; any other type ends with no encoder.
                if (encoder.getEncoderType() == VideoEncoderType.HARD_ENCODER_H264) {
                    encoder = new SoftwareH264Encoder(host);
                    if (encoder.isRunning()) {
                        YYLog.info(this, "[Encoder]hardware h264 encoder switch to software 264 encoder succeed!!");
                    }
                    else {
                        YYLog.info(this, "[Encoder]hardware h264 encoder switch to software 264 encoder fail!!");
                        encoder = null;
                    }
                }
                else {
                    encoder = null;
                }
            }
            if (encoder != null) {
                this.currentEncoder = encoder;
                // Links this controller to the encoder and the encoder to the sink dispatcher;
                // stopEncode undoes both links.
                addNext(currentEncoder);
                currentEncoder.addNext(sinks);
                currentEncoder.setListener(this);
                encoder.getEncoderType();
                encoding.set(true);

                YYLog.info(this, "[Encoder]startEncode encoderConfig:" + c.toString());

                encodeStart = true;
            }
        }
        else {
            YYLog.error(this, "[Encoder]no encoder match the encoderConfig:" + c.toString());
        }
        return encodeStart;
    }

    public void stopEncode() {
        YYLog.info(this, "[Encoder]stopEncode");
        // Cleared first, so process stops delivering samples before the encoder is torn down.
        encoding.set(false);
        if (currentEncoder != null) {
            // Detached before stop, so callbacks the encoder makes while stopping are no longer
            // relayed outward.
            currentEncoder.setListener(null);
            currentEncoder.stop();
            currentEncoder.clearNext();

            // With both links removed, the sink dispatcher and its sinks remain in place for the
            // next startEncode.
            removeNext(currentEncoder);
            this.currentEncoder = null;
        }
    }

    public void flush() {
        if (this.currentEncoder != null) {
            this.currentEncoder.flush();
        }
    }

    @Override
    public boolean process(YYMediaSample sample, Object userdata) {
        // A sample is passed on only when the controller is enabled, an encoder is running and the
        // sample is marked for the encoder; false is returned in every case.
        if (enabled.get()) {
            if (encoding.get()) {
                if (sample.mDeliverToEncoder) {
                    deliverSample(sample);
                }
            }
        }
        return false;
    }

    public void onStateChanged(int state) {

    }

    /**
     * Has no effect when there is no current encoder, as with flush.
     */
    public void setBitrate(int bitrate) {
        if (currentEncoder != null) {
            currentEncoder.setBitrate(bitrate);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    /**
     * Forwarded to the outer listener if one is set; onSizeChanged and onEncodedFrame are not
     * forwarded.
     */
    @Override
    public void onPreviewSizeChanged(int width, int height) {
        if (listener != null) {
            listener.onPreviewSizeChanged(width, height);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onEncodedFrame(byte[] data, int size, long dts, long pts, int type, VideoEncoderType encoderType) {

    }

    @Override
    public void onError(String errInfo) {
        if (listener != null) {
            listener.onError(errInfo);
        }
    }
}
