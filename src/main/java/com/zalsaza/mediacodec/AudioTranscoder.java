/*
 * Copies 16-bit PCM from decoder output buffers into encoder input buffers, converting between
 * mono and stereo with a ChannelMixer. onDecodedBuffer queues decoder buffer indices, or an
 * end-of-stream marker, in arrival order. Each feedEncoder call fills at most one encoder input
 * buffer. Leftover samples from an earlier call are sent first, and only then a new decoder
 * buffer. When a converted buffer does not fit, the rest is mixed into the carry-over buffer,
 * which is timestamped from the samples already sent. setInputFormat must come before any decoded
 * buffer, and it rejects any change of sample rate.
 */
package com.zalsaza.mediacodec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.zalsaza.mediacodec.buffer.CodecBufferArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Converts decoded audio frames to the encoder's channel layout and feeds them to the encoder.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioTranscoder {

    private static final long MICROS_PER_SECOND = 1000000L;
    private static final int MAX_CHANNELS = 2;
    /**
     * An index equal to EOS_BUFFER_INDEX, passed to onDecodedBuffer, means end of stream and
     * carries no buffer.
     */
    public static final int EOS_BUFFER_INDEX = -1;

    private final MediaCodec decoder;
    private final MediaCodec encoder;
    private final MediaFormat outputFormat;

    private final CodecBufferArray decoderWrapper;
    private final CodecBufferArray encoderWrapper;

    private MediaFormat inputFormat;
    private int sampleRate;
    private int inputChannels;
    private int outputChannels;
    private ChannelMixer channelMixer;

    /**
     * freeBuffers recycles PendingBuffer objects once their decoder buffer has been released.
     * pendingInput holds samples already in the output channel layout, and its presentationTimeUs
     * is the time of position 0.
     */
    private final Queue<PendingBuffer> freeBuffers = new ArrayDeque<>();
    private final Queue<PendingBuffer> pendingBuffers = new ArrayDeque<>();
    private final PendingBuffer pendingInput = new PendingBuffer();

    public AudioTranscoder(MediaCodec decoder, MediaCodec encoder, MediaFormat outputFormat) {
        this.decoder = decoder;
        this.encoder = encoder;
        this.outputFormat = outputFormat;

        decoderWrapper = new CodecBufferArray(this.decoder);
        encoderWrapper = new CodecBufferArray(this.encoder);
    }

    public void setInputFormat(MediaFormat inputFormat) {
        this.inputFormat = inputFormat;
        sampleRate = this.inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if (sampleRate != outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
            throw new UnsupportedOperationException("Audio sample rate conversion not supported yet.");
        }

        inputChannels = this.inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        outputChannels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        if (inputChannels != 1 && inputChannels != 2) {
            throw new UnsupportedOperationException("Input channel count (" + inputChannels + ") not supported.");
        }
        if (outputChannels != 1 && outputChannels != 2) {
            throw new UnsupportedOperationException("Output channel count (" + outputChannels + ") not supported.");
        }

        // Two input channels and one output channel selects DOWNMIX. One input and two outputs
        // selects UPMIX. Equal counts select PASSTHROUGH.
        if (inputChannels > outputChannels) {
            channelMixer = ChannelMixer.DOWNMIX;
        } else if (inputChannels < outputChannels) {
            channelMixer = ChannelMixer.UPMIX;
        } else {
            channelMixer = ChannelMixer.PASSTHROUGH;
        }

        // Only the carry-over timestamp is reset here. The carry-over buffer keeps its size and
        // its contents.
        pendingInput.presentationTimeUs = 0;
    }

    public void onDecodedBuffer(int index, long presentationTimeUs) {
        if (inputFormat == null) {
            throw new RuntimeException("Buffer received before format!");
        }
        ByteBuffer buffer = index == EOS_BUFFER_INDEX ? null : decoderWrapper.getOutputBuffer(index);
        PendingBuffer pending = freeBuffers.poll();
        if (pending == null) {
            pending = new PendingBuffer();
        }
        pending.bufferIndex = index;
        pending.presentationTimeUs = presentationTimeUs;
        // Reads the decoder bytes as 16-bit samples, so the sample count is half the byte count.
        pending.shortBuffer = buffer != null ? buffer.asShortBuffer() : null;
        if (pendingInput.shortBuffer == null && buffer != null) {
            // Allocated once, from the first decoded buffer's byte capacity times MAX_CHANNELS.
            // clear().flip() leaves it empty (limit 0), so hasRemaining is false.
            pendingInput.shortBuffer = ByteBuffer.allocateDirect(
                    buffer.capacity() * MAX_CHANNELS).order(ByteOrder.nativeOrder()).asShortBuffer();
            pendingInput.shortBuffer.clear().flip();
        }
        pendingBuffers.add(pending);
    }

    public boolean feedEncoder(long timeoutUs) {
        boolean hasMoreData = false;
        // Carry-over samples take priority, which keeps the encoder's input in timestamp order.
        boolean hasPendingData = pendingInput.shortBuffer != null && pendingInput.shortBuffer.hasRemaining();
        if (!pendingBuffers.isEmpty() || hasPendingData) {
            // A negative index means no encoder buffer was free within the timeout. Nothing is
            // consumed, and false is returned.
            int inputIndex = encoder.dequeueInputBuffer(timeoutUs);
            if (inputIndex >= 0) {
                ShortBuffer encoderInput = encoderWrapper.getInputBuffer(inputIndex).asShortBuffer();
                long presentationTimeUs;
                if (hasPendingData) {
                    presentationTimeUs = copyCarryOver(encoderInput);
                    // position counts shorts, so it is multiplied by 2 to get the size in bytes.
                    encoder.queueInputBuffer(inputIndex, 0, encoderInput.position() * 2, presentationTimeUs, 0);
                    hasMoreData = true;
                } else {
                    PendingBuffer pending = pendingBuffers.poll();
                    if (pending.bufferIndex == EOS_BUFFER_INDEX) {
                        // End of stream is queued as an empty buffer with the EOS flag, and
                        // hasMoreData stays false.
                        encoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        presentationTimeUs = convertAndCopy(pending, encoderInput);
                        encoder.queueInputBuffer(inputIndex, 0, encoderInput.position() * 2, presentationTimeUs, 0);
                        if (pending != null) {
                            // The decoder buffer is released only after its samples have been
                            // copied out, including any part sent to the carry-over buffer.
                            decoder.releaseOutputBuffer(pending.bufferIndex, false);
                            freeBuffers.add(pending);
                        }
                        hasMoreData = true;
                    }
                }
            }
        }
        return hasMoreData;
    }

    /**
     * samples counts interleaved shorts. For example, 88200 shorts at 44100 Hz in stereo gives
     * 88200 * 1000000 / 88200 = 1000000 µs. The product is computed as a long.
     */
    private static long samplesToMicros(int samples, int sampleRate, int channels) {
        return (samples * MICROS_PER_SECOND) / (sampleRate * channels);
    }

    private long copyCarryOver(ShortBuffer encoderInput) {
        ShortBuffer inputBuffer = pendingInput.shortBuffer;
        int originalLimit = inputBuffer.limit();
        int inputSize = inputBuffer.remaining();
        // position is the number of carry-over shorts already sent in output layout, hence the use
        // of outputChannels.
        long presentationTimeUs = pendingInput.presentationTimeUs +
                samplesToMicros(inputBuffer.position(), sampleRate, outputChannels);

        encoderInput.clear();
        inputBuffer.limit(inputBuffer.position() + Math.min(inputSize, encoderInput.capacity()));
        encoderInput.put(inputBuffer);
        // If everything fit, the buffer is emptied with limit 0, so hasRemaining is false.
        // Otherwise the position has advanced and the next call continues from there.
        if (inputSize <= encoderInput.capacity()) {
            inputBuffer.clear().limit(0);
        } else {
            inputBuffer.limit(originalLimit);
        }
        return presentationTimeUs;
    }

    private long convertAndCopy(PendingBuffer pending, ShortBuffer encoderInput) {
        ShortBuffer pendingBuffer = pending.shortBuffer;
        ShortBuffer carryOverBuffer = pendingInput.shortBuffer;

        encoderInput.clear();
        // clear() treats the whole capacity of the view as samples.
        pendingBuffer.clear();
        // Example for mono to stereo: 4096 input shorts need 8192 output shorts. With an encoder
        // capacity of 4096, the limit becomes min(4096, 4096 * 1 / 2) = 2048, so 2048 inputs fill
        // the encoder. The remaining 2048 become 4096 carry-over shorts, timed 2048 samples after
        // this buffer.
        if (pendingBuffer.remaining() * outputChannels / inputChannels > encoderInput.remaining()) {
            pendingBuffer.limit(Math.min(encoderInput.capacity(),
                    encoderInput.capacity() * inputChannels / outputChannels));
            channelMixer.mix(pendingBuffer, encoderInput);
            pendingBuffer.limit(pendingBuffer.capacity());

            long consumedUs = samplesToMicros(pendingBuffer.position(), sampleRate, inputChannels);

            // Mixing starts at position 0, because this branch runs only when the carry-over
            // buffer was empty. The limit stops the mix at the converted size, and flip makes the
            // result readable.
            carryOverBuffer.limit(pendingBuffer.remaining() * outputChannels / inputChannels);
            channelMixer.mix(pendingBuffer, carryOverBuffer);
            carryOverBuffer.flip();

            pendingInput.presentationTimeUs = consumedUs + pending.presentationTimeUs;
        } else {
            channelMixer.mix(pendingBuffer, encoderInput);
        }

        // This is the timestamp of the part queued now. The carry-over keeps its own time in
        // pendingInput.
        return pending.presentationTimeUs;
    }

    private static class PendingBuffer {
        int bufferIndex;
        long presentationTimeUs;
        ShortBuffer shortBuffer;
    }
}
