// Stand-in for the maker's IM SDK (com.im): group chat messages and read counts.
package com.im.protocol.data;

public class GroupChatData {

    /** What the sender wrote. */
    public static class ClientMsg {
        public String msgText;
        public String nickname;
        public String params;
    }

    public static class ChatMsg {
        public long sendUid;
        /** Seconds. */
        public int sendTime;
        /** Microseconds; orders the messages of a folder. */
        public long timeStamp;
        public ClientMsg content;
    }

    /** Messages in a folder and when the last one came, seconds. */
    public static class ReadCount {
        public int sumMsgNum;
        public int updateTime;
    }

    /** How far the user has read a folder. */
    public static class ReadInfo {
        public int groupId;
        public int folderId;
        public int sumMsgNum;
        public int updateTime;
    }
}
