// Stand-in for the maker's IM SDK (com.im.outlet): comparison of (seq, seqEx) message sequence pairs.
package com.im.outlet;

public class ImSeqUtil {

    /** Positive when (seq1, seqEx1) is after (seq2, seqEx2), 0 when equal, negative before. */
    public static int compareSeq(long seq1, long seqEx1, long seq2, long seqEx2) {
        if (seq1 != seq2) {
            return seq1 > seq2 ? 1 : -1;
        }
        return seqEx1 == seqEx2 ? 0 : (seqEx1 > seqEx2 ? 1 : -1);
    }
}
