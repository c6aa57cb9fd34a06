/*
 * Holds a player's decoders, remembering which one is the video decoder and which the audio
 * decoder, and passes start, stop, seek and release to each in list order. dequeueOutputBuffer
 * drives all of them in turn: it renders non-video output, keeps each decoder fed with input and
 * hands back the next video frame. drainAudio does the same for audio alone, and end-of-stream and
 * position queries combine the per-decoder answers.
 */
package com.zalsaza.svplayer.MediaCodecPlayer;

import com.zalsaza.utils.YYLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class DecoderSet {
    private static final String TAG = DecoderSet.class.getSimpleName();
    private AudioDecoder audioDecoder;
    /**
     * Added to the seek position for audio decoders; set by setOffsets.
     */
    private long audioOffsetUs;
    private List<Decoder> decoders = new ArrayList();
    private VideoDecoder videoDecoder;
    private long videoOffsetUs;

    public DecoderSet() {
    }

    /**
     * A later decoder of the same kind replaces the remembered one, but both stay in the list and
     * are driven.
     */
    public void addDecoder(Decoder decoder) {
        this.decoders.add(decoder);
        if (decoder instanceof VideoDecoder) {
            this.videoDecoder = (VideoDecoder) decoder;
        } else if (decoder instanceof AudioDecoder) {
            this.audioDecoder = (AudioDecoder) decoder;
        }
    }

    public List<Decoder> getDecoders() {
        return this.decoders;
    }

    public VideoDecoder getVideoDecoder() {
        return this.videoDecoder;
    }

    // Renders pending non-video output, feeds input and returns the next video frame;
    // when waitForFrame is set, keeps going until a frame arrives or all decoders reached end of
    // stream.
    public Decoder.Frame dequeueOutputBuffer(boolean waitForFrame) {
        Decoder.Frame frame = null;
        boolean allEnded = false;
        while (!allEnded) {
            Decoder.Frame videoFrame = null;
            // Recounted on every pass, so a decoder that ends in any pass is counted again in the
            // next.
            int endedCount = 0;
            for (Decoder decoder : this.decoders) {
                Decoder.Frame output;
                while (true) {
                    // Non-video decoders are drained and rendered until empty; the video decoder
                    // stops at its first frame, which is carried to the end of the pass.
                    output = decoder.dequeueOutput();
                    if (output == null) {
                        // A decoder with nothing to give passes on the frame found so far, so an
                        // earlier video frame survives later decoders.
                        output = videoFrame;
                        break;
                    }
                    if (decoder == this.videoDecoder) {
                        break;
                    }
                    decoder.render(output);
                }
                // Input is fed until the decoder accepts no more, after its output has been
                // handled.
                while (decoder.feedInput(false)) {
                }
                endedCount = decoder.isEndOfStream() ? endedCount + 1 : endedCount;
                videoFrame = output;
            }
            if (videoFrame != null) {
                frame = videoFrame;
                return frame;
            }
            // Without waitForFrame one pass is made, and null comes back if no video frame was
            // ready.
            if (!waitForFrame) {
                return frame;
            }
            // With waitForFrame set, stop only when every decoder has reached end of stream, then
            // return null.
            allEnded = endedCount == this.decoders.size();
        }
        YYLog.info(TAG, "EOS NULL");
        return frame;
    }

    public void drainAudio() {
        // Renders every ready audio frame, then feeds audio input until none is accepted; does
        // nothing without an audio decoder.
        if (this.audioDecoder != null) {
            while (true) {
                Decoder.Frame frame = this.audioDecoder.dequeueOutput();
                if (frame == null) {
                    break;
                }
                this.audioDecoder.render(frame);
            }
            do {
            } while (this.audioDecoder.feedInput(false));
        }
    }

    public void release() {
        for (Decoder decoder : this.decoders) {
            try {
                // Each failure is logged and skipped so the rest still get released; the list is
                // emptied afterwards.
                decoder.release();
            } catch (Exception e) {
                YYLog.error(TAG, "[exception] release failed" + e.toString());
            }
        }
        this.decoders.clear();
        YYLog.info(this, "Decoders.release done!!");
    }

    /**
     * Video and audio decoders seek to the position plus their own offset, e.g. a video offset of
     * 100,000 with position 2,000,000 gives 2,100,000; other decoders are not moved.
     */
    public void seekTo(MediaPlayer.SeekMode seekMode, long positionUs) throws IOException {
        for (Decoder decoder : this.decoders) {
            if (decoder instanceof VideoDecoder) {
                decoder.seekTo(seekMode, this.videoOffsetUs + positionUs);
            } else if (decoder instanceof AudioDecoder) {
                decoder.seekTo(seekMode, this.audioOffsetUs + positionUs);
            }
        }
    }

    public void start() {
        for (Decoder decoder : this.decoders) {
            decoder.start();
        }
    }

    public void stop() {
        for (Decoder decoder : this.decoders) {
            decoder.stop();
        }
    }

    public long getMinPositionUs() {
        long minPositionUs = Long.MAX_VALUE;
        for (Decoder decoder : this.decoders) {
            long positionUs = decoder.getPositionUs();
            // Long.MIN_VALUE means a decoder has no position yet and is skipped; with none known
            // the result stays Long.MAX_VALUE.
            if (positionUs != Long.MIN_VALUE && minPositionUs > positionUs) {
                minPositionUs = positionUs;
            }
        }
        return minPositionUs;
    }

    public boolean isEndOfStream() {
        int endedCount = 0;
        for (Decoder decoder : this.decoders) {
            endedCount = decoder.isEndOfStream() ? endedCount + 1 : endedCount;
        }
        // With no decoders this is true, since 0 equals the list size.
        return endedCount == this.decoders.size();
    }

    public void setOffsets(long audioOffsetUs, long videoOffsetUs) {
        this.audioOffsetUs = audioOffsetUs;
        this.videoOffsetUs = videoOffsetUs;
    }
}
