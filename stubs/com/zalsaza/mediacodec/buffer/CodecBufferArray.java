// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec.buffer): a codec's input and output
// buffers by index.
package com.zalsaza.mediacodec.buffer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class CodecBufferArray {
    private final MediaCodec codec;

    public CodecBufferArray(MediaCodec codec) {
        this.codec = codec;
    }

    public ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }
}
