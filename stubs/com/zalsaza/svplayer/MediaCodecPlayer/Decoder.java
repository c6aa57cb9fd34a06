// Stand-in for the zalsaza media SDK (com.zalsaza.svplayer.MediaCodecPlayer): decodes one track of
// an extractor with MediaCodec (MediaPlayer-Extended's MediaCodecDecoder). Subclasses say how a
// decoded frame is rendered.
package com.zalsaza.svplayer.MediaCodecPlayer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class Decoder {
    /** A decoded output buffer. */
    public static class Frame {
        public int bufferIndex;
        public ByteBuffer buffer;
        public long presentationTimeUs;
        public boolean endOfStream;
    }

    protected final MediaExtractor extractor;
    protected final int trackIndex;
    protected final MediaFormat format;
    protected MediaCodec codec;
    private boolean inputEos;
    private boolean outputEos;
    private long positionUs = Long.MIN_VALUE;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    protected Decoder(MediaExtractor extractor, int trackIndex, Surface surface) throws IOException {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.format = extractor.getTrackFormat(trackIndex);
        extractor.selectTrack(trackIndex);
        codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, surface, null, 0);
    }

    public void start() {
        codec.start();
    }

    public void stop() {
        codec.stop();
    }

    public void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }

    /** Feeds one sample of the track; false when the codec takes none now or the input ended. */
    public boolean feedInput(boolean waitForBuffer) {
        if (inputEos) {
            return false;
        }
        int index = codec.dequeueInputBuffer(waitForBuffer ? -1 : 0);
        if (index < 0) {
            return false;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        int size = extractor.getSampleTrackIndex() == trackIndex ? extractor.readSampleData(input, 0) : -1;
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputEos = true;
            return false;
        }
        codec.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
        extractor.advance();
        return true;
    }

    /** The next decoded frame, or null when none is ready. */
    public Frame dequeueOutput() {
        if (outputEos) {
            return null;
        }
        int index = codec.dequeueOutputBuffer(bufferInfo, 0);
        if (index < 0) {
            return null;
        }
        Frame frame = new Frame();
        frame.bufferIndex = index;
        frame.buffer = codec.getOutputBuffer(index);
        frame.presentationTimeUs = bufferInfo.presentationTimeUs;
        frame.endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        outputEos = frame.endOfStream;
        positionUs = frame.presentationTimeUs;
        return frame;
    }

    /** Renders the frame and gives its buffer back to the codec. */
    public abstract void render(Frame frame);

    public boolean isEndOfStream() {
        return outputEos;
    }

    /** Presentation time of the last frame, Long.MIN_VALUE before the first. */
    public long getPositionUs() {
        return positionUs;
    }

    public void seekTo(MediaPlayer.SeekMode seekMode, long timeUs) throws IOException {
        int mode;
        switch (seekMode) {
            case FAST_TO_CLOSEST_SYNC:
                mode = MediaExtractor.SEEK_TO_CLOSEST_SYNC;
                break;
            case FAST_TO_NEXT_SYNC:
                mode = MediaExtractor.SEEK_TO_NEXT_SYNC;
                break;
            default:
                mode = MediaExtractor.SEEK_TO_PREVIOUS_SYNC;
                break;
        }
        extractor.seekTo(timeUs, mode);
        codec.flush();
        inputEos = false;
        outputEos = false;
        positionUs = Long.MIN_VALUE;
    }
}
