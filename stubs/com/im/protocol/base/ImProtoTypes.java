// Stand-in for the maker's IM SDK (com.im): 1v1 chat messages as the pull answers carry them.
package com.im.protocol.base;

import java.util.ArrayList;

public class ImProtoTypes {

    public static class Im1v1Msg {
        public boolean isSend;
        public long clientGuid;
        public long seqId;
        public String msgText;
        public int param;
        /** Seconds. */
        public int sendTime;
        public int msgType;
        long globSeqId;
        long globSeqIdEx;

        public Im1v1Msg(long globSeqId, long globSeqIdEx) {
            this.globSeqId = globSeqId;
            this.globSeqIdEx = globSeqIdEx;
        }

        public long getGlobSeqId() {
            return globSeqId;
        }

        public long getGlobSeqIdEx() {
            return globSeqIdEx;
        }
    }

    /** The messages of one conversation. */
    public static class Im1v1MsgPackage {
        public ArrayList<Im1v1Msg> msgList = new ArrayList<Im1v1Msg>();
    }
}
