// Stand-in for the maker's session SDK (com.bratevik.outlet): login module events. The ones that
// also reach the media module travel as bytes (see Marshallable).
package com.bratevik.outlet;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class LoginEvent {

    /** Answer to LoginRequest.PassportLoginReq; uSrvResCode 200 signs in, 401 refuses. */
    public static class LoginResNGEvent extends ProtoEvent {
        public int uSrvResCode;
        public long uid;
        /** Address the server saw; 0 for the in-memory server. */
        public int uMyIp;
        /** With the answer that asks for a verification step: its strategy and data (the secure phone as shown). */
        public int verifyStrategy;
        public String verifyData;

        @Override
        public int eventType() {
            return 10001;
        }
    }

    public static class ETWanIPInfoEvent extends ProtoEvent {
        public int mWanip;
        public int mIsp;

        @Override
        public int eventType() {
            return 10999;
        }
    }

    public static class ETLoginTransmitData extends ProtoEvent {
        public int uri;
        public byte[] payload;

        @Override
        public int eventType() {
            return 10002;
        }
    }

    public static class ETSpecApType extends ProtoEvent {
        public int type;

        @Override
        public int eventType() {
            return 10004;
        }
    }

    public static class ETLoginPingSdkWithDataBinRes extends ProtoEvent {
        public byte[] binData;
        public long reqTime;
        public long cppRecvTime;
        public long resTime;
        public int recvTime;
        public int apIp;
        public int apLinkStatus;
        public int rtt;
        public boolean noRes;

        @Override
        public int eventType() {
            return 10005;
        }
    }

    public static class IMUInfo implements java.io.Serializable {
        /** Property name to value, for the names the request asked for. */
        public Map<String, byte[]> val = new HashMap<String, byte[]>();
    }

    public static class ETIMUInfoKeyVal extends ProtoEvent {
        public int resCode;
        public IMUInfo[] uinfos = new IMUInfo[0];

        @Override
        public int eventType() {
            return 10015;
        }
    }

    public static class ETUInfoModRes extends ProtoEvent {
        /** 0 when the change was stored. */
        public int resCode;
        public byte[] limit_end_time = new byte[0];
        /** The properties that were changed. */
        public transient SparseArray<byte[]> props = new SparseArray<byte[]>();

        @Override
        public int eventType() {
            return 10016;
        }
    }

    public static class ETAddSListRes extends ProtoEvent {
        public long sid;

        @Override
        public int eventType() {
            return 10017;
        }
    }

    public static class ETRemoveSListRes extends ProtoEvent {
        public long sid;

        @Override
        public int eventType() {
            return 10018;
        }
    }
}
