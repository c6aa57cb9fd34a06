package com.zalsaza.mediacodec;

import java.nio.ShortBuffer;

/**
 * Three strategies that copy interleaved 16-bit samples between ShortBuffers, converting stereo to
 * mono, mono to stereo, or keeping the layout.
 */
public interface ChannelMixer {

    /**
     * Mixes 'from' unto 'to' and increments the positions of both.
     */
    void mix(ShortBuffer from, ShortBuffer to);

    ChannelMixer PASSTHROUGH = new ChannelMixer() {
        @Override
        public void mix(ShortBuffer from, ShortBuffer to) {
            // Relies on ShortBuffer.put, which throws BufferOverflowException if from has more
            // remaining than to.
            to.put(from);
        }
    };

    ChannelMixer UPMIX = new ChannelMixer() {
        @Override
        public void mix(ShortBuffer from, ShortBuffer to) {
            // Example: 5 samples remaining in from and room for 8 in to gives 4 samples read and 8
            // written.
            int samplesToRead = Math.min(from.remaining(), to.remaining() / 2);
            for (int i = 0; i < samplesToRead; i++) {
                short sample = from.get();
                to.put(sample);
                to.put(sample);
            }
        }
    };

    ChannelMixer DOWNMIX = new ChannelMixer() {
        @Override
        public void mix(ShortBuffer from, ShortBuffer to) {
            int samplesToRead = Math.min(from.remaining() / 2, to.remaining());
            for (int i = 0; i < samplesToRead; i++) {
                // Shifting by 0x8000 maps the signed range to 0 to 65535. For example, two silent
                // inputs give 32768 each, the second branch yields 2 * 65536 - 32768 - 65536 =
                // 32768, and the result converts back to 0.
                int sample1 = from.get() + 0x8000;
                int sample2 = from.get() + 0x8000;
                int mixed;
                if (sample1 < 0x8000 || sample2 < 0x8000) {
                    // If either sample is low: multiply.
                    mixed = sample1 * sample2 / 0x8000;
                } else {
                    // Else, both samples are high: combine them.
                    mixed = 2 * (sample1 + sample2) - (int) ((long) sample1 * sample2 / 0x8000) - 0x10000;
                }
                // Convert back to signed sample.
                if (mixed == 0x10000) {
                    // 0x10000 would become 32768 after the shift, which is one above the largest
                    // short, so it is capped.
                    mixed = 0x10000 - 1;
                }
                mixed = mixed - 0x8000;
                to.put((short) mixed);
            }
        }
    };
}
