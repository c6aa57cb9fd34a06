/*
 * Reads the byte at absolute index 0, ignoring and not moving the buffer's position.
 */
package com.zalsaza.mediacodec.utils;

import java.nio.ByteBuffer;

public class NalHeaderReader {

    public static byte firstByte(final ByteBuffer buffer) {
        return buffer.get(0);
    }

}
