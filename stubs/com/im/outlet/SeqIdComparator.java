// Stand-in for the maker's IM SDK (com.im.outlet): comparison of global message sequence pairs.
package com.im.outlet;

public class SeqIdComparator {

    /** Positive when (seq, seqEx) is after (otherSeq, otherSeqEx); a null other pair counts as (0, 0). */
    public static int compare(long seq, long seqEx, Long otherSeq, Long otherSeqEx) {
        return ImSeqUtil.compareSeq(seq, seqEx, otherSeq == null ? 0 : otherSeq, otherSeqEx == null ? 0 : otherSeqEx);
    }
}
