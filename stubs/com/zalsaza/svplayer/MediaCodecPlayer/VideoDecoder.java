// Stand-in for the zalsaza media SDK (com.zalsaza.svplayer.MediaCodecPlayer): the video decoder; a
// rendered frame goes to its output surface.
package com.zalsaza.svplayer.MediaCodecPlayer;

import android.media.MediaExtractor;
import android.view.Surface;

import java.io.IOException;

public class VideoDecoder extends Decoder {
    public VideoDecoder(MediaExtractor extractor, int trackIndex, Surface surface) throws IOException {
        super(extractor, trackIndex, surface);
    }

    @Override
    public void render(Frame frame) {
        codec.releaseOutputBuffer(frame.bufferIndex, true);
    }
}
