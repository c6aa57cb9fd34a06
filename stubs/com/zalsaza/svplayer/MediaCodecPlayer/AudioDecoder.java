// Stand-in for the zalsaza media SDK (com.zalsaza.svplayer.MediaCodecPlayer): the audio decoder; a
// rendered frame is written to the AudioTrackWriter.
package com.zalsaza.svplayer.MediaCodecPlayer;

import android.media.MediaExtractor;

import java.io.IOException;

public class AudioDecoder extends Decoder {
    private final AudioTrackWriter writer;

    public AudioDecoder(MediaExtractor extractor, int trackIndex, AudioTrackWriter writer) throws IOException {
        super(extractor, trackIndex, null);
        this.writer = writer;
        writer.configure(format);
    }

    @Override
    public void render(Frame frame) {
        if (frame.buffer != null && !frame.endOfStream) {
            writer.write(frame.buffer, frame.presentationTimeUs);
        }
        codec.releaseOutputBuffer(frame.bufferIndex, false);
    }
}
