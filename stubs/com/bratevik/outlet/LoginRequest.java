// Stand-in for the maker's session SDK (com.bratevik.outlet): login module requests.
package com.bratevik.outlet;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class LoginRequest {

    /** Signs in an account registered with the StandInServer; answered by LoginResNGEvent. */
    public static class PassportLoginReq extends ProtoReq {
        public final String passport;
        public final String password;
        /** A retry's answer to the verification step the server asked for: its strategy and code. */
        public int verifyStrategy;
        public String verifyCode;

        public PassportLoginReq(String passport, String password) {
            this.passport = passport;
            this.password = password;
        }
    }

    public static class LogoutReq extends ProtoReq {
    }

    /** Asks for the named properties of the given uids; answered by ETIMUInfoKeyVal. */
    public static class GetIMUInfoReq extends ProtoReq {
        public long[] mUids = new long[0];
        public List<byte[]> mProps = new ArrayList<byte[]>();
    }

    /** Changes the signed-in user's properties; answered by ETUInfoModRes. */
    public static class ModIMUInfoReq extends ProtoReq {
        public final SparseArray<byte[]> mProps = new SparseArray<byte[]>();

        public void setProps(int key, byte[] value) {
            mProps.put(key, value);
        }
    }

    /** Adds (add true) or removes a channel from the user's favourite list. */
    public static class ModSListReq extends ProtoReq {
        public final long sid;
        public final boolean add;

        public ModSListReq(long sid, boolean add) {
            this.sid = uint32(sid);
            this.add = add;
        }
    }

    /** type 1 asks for the operator's free-traffic proxy, 0 turns it off. */
    public static class LoginChargeFreeAuthorized extends ProtoReq {
        public int type;
    }
}
