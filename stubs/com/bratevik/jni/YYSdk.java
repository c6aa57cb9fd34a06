// Stand-in for the maker's session SDK: its native query entry, answered from the StandInServer.
package com.bratevik.jni;

import com.bratevik.outlet.SessQuery;
import com.bratevik.outlet.StandInServer;

public class YYSdk {

    /** Query module 1 (session), type 1: the mic queue of channel sid, as SessQuery.SessMicInfo bytes. */
    public static byte[] queryInfo(int module, int type, long sid) {
        SessQuery.SessMicInfo info = new SessQuery.SessMicInfo();
        if (module == 1 && type == 1) {
            info.uids.addAll(StandInServer.get().micQueue(sid));
        }
        return info.marshall();
    }
}
