/*
 * Pulls the SPS NAL unit out of an AVC track's "csd-0" codec-specific data. The buffer is copied,
 * flipped to read mode, advanced past an Annex B start code by skipStartCode, then checked against
 * the three accepted header bytes before the rest is returned as a slice.
 */
package com.zalsaza.mediacodec.utils;

import android.annotation.TargetApi;
import android.media.MediaFormat;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class AvcSpsExtractor {
    private static final byte spsHeaderByte1 = 0x67;
    private static final byte spsHeaderByte2 = 0x27;
    private static final byte spsHeaderByte3 = 0x47;
    private static final byte[] shortStartCode = new byte[]{0x0, 0x0, 0x1};
    private static final byte[] longStartCode = new byte[]{0x0, 0x0, 0x0, 0x1};

    @TargetApi(16)
    public static ByteBuffer extractSps(final MediaFormat format) {
        ByteBuffer csd0buf = format.getByteBuffer("csd-0").asReadOnlyBuffer();
        // Working on a fresh heap copy means the flip and the reads below never move the position
        // of the format's own buffer.
        csd0buf = ByteBuffer.allocate(csd0buf.limit()).order(csd0buf.order()).put(csd0buf); //deep copy.
        ((Buffer) csd0buf).flip();
        skipStartCode(csd0buf);

        byte headByte = csd0buf.get();
        // Any first byte other than the three constants is rejected, so a csd-0 that begins with
        // another NAL type fails here rather than yielding bad data.
        if (headByte != spsHeaderByte1 && headByte != spsHeaderByte2 && headByte != spsHeaderByte3) {
            throw new IllegalStateException("Got non SPS NAL data.");
        }

        // Because get() already advanced past the header byte, the slice starts one byte later:
        // for 00 00 00 01 67 42 … it begins at 42.
        return csd0buf.slice();
    }

    /**
     * Reads three bytes and accepts 00 00 01; otherwise reads a fourth and requires 00 00 00 01.
     * On success the position is left just after the start code.
     */
    private static void skipStartCode(final ByteBuffer csd) {
        byte[] shortOne = new byte[3];
        csd.get(shortOne);
        if (!Arrays.equals(shortOne, shortStartCode)) {
            byte[] longOne = Arrays.copyOf(shortOne, 4);
            longOne[3] = csd.get();
            if (!Arrays.equals(longOne, longStartCode)) {
                throw new IllegalStateException("AVC NAL start code does not found in csd.");
            }
        }
    }

    private AvcSpsExtractor() {
        throw new RuntimeException();
    }
}
