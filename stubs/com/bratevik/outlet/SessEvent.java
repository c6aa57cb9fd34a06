// Stand-in for the maker's session SDK (com.bratevik.outlet): the channel session events. Each
// eventType() is the message id the app's handlers are annotated with; the StandInServer fills
// them from its channels and members.
package com.bratevik.outlet;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SessEvent {

    /** Key/value record; keys are the SDK's numeric property ids. */
    public static class KeyVal implements java.io.Serializable {
        public Map<Integer, Integer> intVal = new HashMap<Integer, Integer>();
        public Map<Integer, byte[]> strVal = new HashMap<Integer, byte[]>();

        /** 0 when the key is absent. */
        public int getIntVal(int key) {
            Integer v = intVal.get(key);
            return v == null ? 0 : v;
        }

        /** Empty bytes when the key is absent, so callers can always build a String. */
        public byte[] getStrVal(int key) {
            byte[] v = strVal.get(key);
            return v == null ? new byte[0] : v;
        }
    }

    /** Channel properties: 256 name, 257 sid, 262 parent sid, 274 has password, 275 mode, ... */
    public static class ChInfoKeyVal extends KeyVal {
    }

    /** User properties: int 1 uid, 3 gender; str 100 nick, 101 sign. */
    public static class SessUInfoKeyVal extends KeyVal {
    }

    public static class SubChannelRoler implements java.io.Serializable {
        public long mSubSid;
        public int mRoler;
    }

    /** Base of the events that put the user in a channel (join, folder change). */
    public abstract static class ETSessBase extends ProtoEvent {
    }

    public static class ETSessJoinRes extends ETSessBase {
        public boolean mSuccess;
        /** 200 on success. */
        public int mErrId;
        public long mRootSid;
        public long mSubSid;
        public long mAsid;

        @Override
        public int eventType() {
            return 20001;
        }
    }

    public static class ETChangeFolderRes extends ETSessBase {
        /** 200 on success. */
        public int mRes;
        public long mSid;
        public long mTopSid;
        public long mASid;

        public long getTopSid() {
            return mTopSid;
        }

        public long getASid() {
            return mASid;
        }

        @Override
        public int eventType() {
            return 20039;
        }
    }

    public static class ETSessOnText extends ProtoEvent {
        public long uid;
        public long sid;
        public String nickname;
        public String text;

        @Override
        public int eventType() {
            return 20003;
        }
    }

    public static class ETSessOnlineCount extends ProtoEvent {
        public boolean mSuccess;
        /** Online count by sub channel id. */
        public TreeMap<Long, Integer> mSidAndOnLineCntArray = new TreeMap<Long, Integer>();

        @Override
        public int eventType() {
            return 20006;
        }
    }

    public static class ETGetChInfoKeyVal extends ProtoEvent {
        public ChInfoKeyVal[] chInfos;

        @Override
        public int eventType() {
            return 20011;
        }
    }

    public static class ETSessUInfoPage extends ProtoEvent {
        public long subSid;
        public int pos;
        public SessUInfoKeyVal[] uinfos;

        @Override
        public int eventType() {
            return 20013;
        }
    }

    public static class ETSessTuoRen extends ETSessBase {
        /** The sub channel the user was moved to. */
        public long pid;

        @Override
        public int eventType() {
            return 20014;
        }
    }

    public static class ETGetSubChInfoKeyVal extends ProtoEvent {
        public ChInfoKeyVal[] chInfos;

        @Override
        public int eventType() {
            return 20015;
        }
    }

    public static class ETSessKickoff extends ProtoEvent {
        public long uid;
        public long sid;
        public long admin;
        /** Channel to move to; 0 or -1 for none. */
        public long toCh;
        public int secs;
        public byte[] reason;
        public int kickType;

        @Override
        public int eventType() {
            return 20016;
        }
    }

    public static class ETSessMultiKick extends ProtoEvent {
        public long mSid;
        public byte[] mKickContext;

        @Override
        public int eventType() {
            return 20017;
        }
    }

    public static class ETSessMultiKickNtf extends ProtoEvent {
        public byte[] mReason;

        @Override
        public int eventType() {
            return 20018;
        }
    }

    public static class ETTextChatSvcResultRes extends ProtoEvent {
        public long uid;
        public long topSid;
        public long sid;
        public int reason;

        @Override
        public int eventType() {
            return 20030;
        }
    }

    public static class ETSessPInfoChanged extends ProtoEvent {
        public long uid;
        public byte[] nick;
        public int gender;
        public byte[] sign;

        @Override
        public int eventType() {
            return 20032;
        }
    }

    public static class ETSessDisableVoiceText extends ProtoEvent {
        public long mUid;
        public long mAdmin;
        public boolean mDisable;

        @Override
        public int eventType() {
            return 20041;
        }
    }

    public static class ETSessUpdateChanelMember extends ProtoEvent {
        public long mUid;
        public long mTopSid;
        public int mRoler;

        @Override
        public int eventType() {
            return 20044;
        }
    }

    public static class ETSessChannelRolers extends ProtoEvent {
        public long mTopSid;
        public long mUid;
        public List<SubChannelRoler> mRolers;

        @Override
        public int eventType() {
            return 20045;
        }
    }

    public static class ETOneChatText extends ProtoEvent {
        public long from;
        public String nick;
        public String text;

        @Override
        public int eventType() {
            return 20046;
        }
    }

    public static class ETOneChatAuth extends ProtoEvent {
        public long to;
        /** 0 when the message was passed on. */
        public int reason;
        public transient SparseArray<byte[]> props = new SparseArray<byte[]>();

        @Override
        public int eventType() {
            return 20047;
        }
    }

    public static class EKickOffChannel extends ProtoEvent {
        @Override
        public int eventType() {
            return 20051;
        }
    }

    public static class ERequestOperRes extends ProtoEvent {
        public int mResCode;
        public int mOperType;

        @Override
        public int eventType() {
            return 20052;
        }
    }

    public static class ETPushOnlineUser extends ProtoEvent {
        public long[] removes;
        public SessUInfoKeyVal[] updates;

        @Override
        public int eventType() {
            return 20054;
        }
    }

    public static class ETAddSubChannel extends ProtoEvent {
        public long mTopSid;
        public long mSubSid;
        public long mCreator;

        @Override
        public int eventType() {
            return 20055;
        }
    }

    public static class ETRemoveSubChannel extends ProtoEvent {
        public long mTopSid;
        public long mSubSid;
        public long mPid;
        public long mUid;

        @Override
        public int eventType() {
            return 20056;
        }
    }

    public static class ETGetSubChannelDisableInfoRes extends ProtoEvent {
        public long mSubSid;
        public long[] mDisableVoiceUsers;
        public long[] mDisableTextUsers;

        @Override
        public int eventType() {
            return 20059;
        }
    }

    /** A raw signal packet for the media module. */
    public static class ETSessProtoPacket extends ProtoEvent {
        public int uri;
        public byte[] proto;

        @Override
        public int eventType() {
            return 20008;
        }
    }
}
