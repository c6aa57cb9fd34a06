// Stand-in for the maker's session SDK (com.bratevik.outlet): service (svc) requests, sent with
// ISvc.sendRequest and answered by the StandInServer (private letters: LetterServer) with SvcEvent
// events.
package com.bratevik.outlet;

import android.util.SparseArray;

public class SvcRequest {

    public static class UserGroupIdAndType implements java.io.Serializable {
        public long mGroupType;
        public long mGroupId;
    }

    public static class SvcSubscribeReq extends ProtoReq {
        public final int[] svcTypes;

        public SvcSubscribeReq(int[] svcTypes) {
            this.svcTypes = svcTypes;
        }
    }

    public static class SvcCancelSubscribeReq extends ProtoReq {
        public final int[] svcTypes;

        public SvcCancelSubscribeReq(int[] svcTypes) {
            this.svcTypes = svcTypes;
        }
    }

    /** A JSON protocol request for service svcType, sent from the channel topSid/subSid. */
    public static class SvcDataReq extends ProtoReq {
        public final int svcType;
        public final long topSid;
        public final long subSid;
        public final byte[] data;

        public SvcDataReq(int svcType, long topSid, long subSid, byte[] data) {
            this.svcType = svcType;
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
            this.data = data;
        }
    }

    public static class SvcJoinGroupReq extends ProtoReq {
        public final UserGroupIdAndType[] groups;

        public SvcJoinGroupReq(UserGroupIdAndType[] groups) {
            this.groups = groups;
        }
    }

    public static class SvcLeaveGroupReq extends ProtoReq {
        public final UserGroupIdAndType[] groups;

        public SvcLeaveGroupReq(UserGroupIdAndType[] groups) {
            this.groups = groups;
        }
    }

    /** Public text in the channel; the server passes it to the channel as ETSessOnText. */
    public static class SvcTextChatReq extends ProtoReq {
        public final int svcType;
        public final long topSid;
        public final long subSid;
        public final int chatType;
        public final String text;
        public final SparseArray<byte[]> extProps = new SparseArray<byte[]>();
        public final SparseArray<byte[]> extInfo = new SparseArray<byte[]>();

        public SvcTextChatReq(int svcType, long topSid, long subSid, int chatType, String text) {
            this.svcType = svcType;
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
            this.chatType = chatType;
            this.text = text;
        }

        public void setExtProps(int key, byte[] value) {
            extProps.put(key, value);
        }

        public void setExtInfo(int key, byte[] value) {
            extInfo.put(key, value);
        }
    }
}
