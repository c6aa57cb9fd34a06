// Stand-in for the maker's session SDK (com.bratevik.outlet): channel session requests, sent with
// ISession.sendRequest and answered by the StandInServer with SessEvent events.
package com.bratevik.outlet;

import android.util.SparseArray;

public class SessRequest {

    /** Moves the user to another sub channel of the top channel; answered by ETChangeFolderRes. */
    public static class SessChangeSubChanReq extends ProtoReq {
        public final long topSid;
        public final long subSid;
        public final byte[] password;

        public SessChangeSubChanReq(long topSid, long subSid, byte[] password) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
            this.password = password;
        }
    }

    public static class SessCreateSubChannelReq extends ProtoReq {
        public final long topSid;
        public final byte[] name;
        public final long parentSid;
        public final int type;
        public final byte[] password;

        public SessCreateSubChannelReq(long topSid, byte[] name, long parentSid, int type, byte[] password) {
            this.topSid = uint32(topSid);
            this.name = name;
            this.parentSid = uint32(parentSid);
            this.type = type;
            this.password = password;
        }
    }

    public static class SessDismissSubChannelReq extends ProtoReq {
        public final long topSid;
        public final long subSid;

        public SessDismissSubChannelReq(long topSid, long subSid) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
        }
    }

    /** Puts a user out of the channel for secs seconds. */
    public static class SessDirectKickOffReq extends ProtoReq {
        public final long topSid;
        public final long subSid;
        public final long uid;
        public final int secs;
        public final byte[] reason;

        public SessDirectKickOffReq(long topSid, long subSid, long uid, int secs, byte[] reason) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
            this.uid = uid;
            this.secs = secs;
            this.reason = reason;
        }
    }

    public static class SessDisableVoiceReq extends ProtoReq {
        public final long topSid;
        public final long subSid;
        public final boolean disable;
        public final long uid;
        public final byte[] reason;

        public SessDisableVoiceReq(long topSid, long subSid, boolean disable, long uid, byte[] reason) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
            this.disable = disable;
            this.uid = uid;
            this.reason = reason;
        }
    }

    public static class SessDisableUserTextReq extends ProtoReq {
        public final long topSid;
        public final long subSid;
        public final boolean disable;
        public final long uid;
        public final byte[] reason;

        public SessDisableUserTextReq(long topSid, long subSid, boolean disable, long uid, byte[] reason) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
            this.disable = disable;
            this.uid = uid;
            this.reason = reason;
        }
    }

    public static class SessGetSubChannelDisableInfo extends ProtoReq {
        public final long topSid;
        public final long subSid;

        public SessGetSubChannelDisableInfo(long topSid, long subSid) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
        }
    }

    /** Top channel properties; answered by ETGetChInfoKeyVal. */
    public static class SessGetChInfoReq extends ProtoReq {
        public final long topSid;

        public SessGetChInfoReq(long topSid) {
            this.topSid = uint32(topSid);
        }
    }

    /** Properties of the listed channels of topSid; answered by ETGetSubChInfoKeyVal. */
    public static class SessGetSubChInfoReq extends ProtoReq {
        public final long topSid;
        public final long[] sids;
        public final boolean withTop;

        public SessGetSubChInfoReq(long topSid, long[] sids, boolean withTop) {
            this.topSid = uint32(topSid);
            this.sids = sids;
            this.withTop = withTop;
        }
    }

    public static class SessGetMicListReq extends ProtoReq {
        public final long topSid;

        public SessGetMicListReq(long topSid) {
            this.topSid = uint32(topSid);
        }
    }

    public static class SessMicLeaveReq extends ProtoReq {
        public final long topSid;

        public SessMicLeaveReq(long topSid) {
            this.topSid = uint32(topSid);
        }
    }

    /** A private text to one user in the channel; answered by ETOneChatAuth. */
    public static class SessOneChatReq extends ProtoReq {
        public final long toUid;
        public final String text;
        public long sid;

        public SessOneChatReq(long toUid, String text) {
            this.toUid = toUid;
            this.text = text;
        }

        public void setSid(long sid) {
            this.sid = uint32(sid);
        }
    }

    /** Online counts of the sub channels; answered by ETSessOnlineCount. */
    public static class SessOnlineReq extends ProtoReq {
        public final long topSid;
        public final long subSid;

        public SessOnlineReq(long topSid, long subSid) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
        }
    }

    /** Starts or stops the online user pushes (ETPushOnlineUser) of a channel. */
    public static class SessSubBroadcastReq extends ProtoReq {
        public final long topSid;
        public final boolean subscribe;
        public final int type;

        public SessSubBroadcastReq(long topSid, boolean subscribe, int type) {
            this.topSid = uint32(topSid);
            this.subscribe = subscribe;
            this.type = type;
        }
    }

    /** A page of the users in subSid; answered by ETSessUInfoPage. */
    public static class SessUinfoPageReq extends ProtoReq {
        public final long subSid;
        public final int pos;
        public final int num;
        public long sid;

        public SessUinfoPageReq(long subSid, int pos, int num) {
            this.subSid = uint32(subSid);
            this.pos = pos;
            this.num = num;
        }

        public void setSid(long sid) {
            this.sid = uint32(sid);
        }
    }

    /** Changes channel properties (256 name, ...); answered by ETGetSubChInfoKeyVal. */
    public static class SessUpdateChInfoReq extends ProtoReq {
        public final long topSid;
        public final long subSid;
        public final SparseArray<byte[]> props = new SparseArray<byte[]>();

        public SessUpdateChInfoReq(long topSid, long subSid) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
        }

        public void setProps(short key, byte[] value) {
            props.put(key, value);
        }
    }

    /** Changes a member's role; answered by ETSessUpdateChanelMember. */
    public static class SessUpdateChannelRolerReq extends ProtoReq {
        public final long topSid;
        public final long subSid;
        public final long uid;
        public final int fromRole;
        public final int toRole;

        public SessUpdateChannelRolerReq(long topSid, long subSid, long uid, int fromRole, int toRole) {
            this.topSid = uint32(topSid);
            this.subSid = uint32(subSid);
            this.uid = uid;
            this.fromRole = fromRole;
            this.toRole = toRole;
        }
    }
}
