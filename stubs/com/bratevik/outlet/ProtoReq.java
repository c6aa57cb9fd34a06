// Stand-in for the maker's session SDK (com.bratevik.outlet): base of every request the app
// sends through ILogin, ISession and ISvc. The context set here comes back on the answer.
package com.bratevik.outlet;

public abstract class ProtoReq {

    protected String mCtx;

    public void setCtx(String ctx) {
        mCtx = ctx;
    }

    public String getCtx() {
        return mCtx;
    }

    /** A channel id as the SDK carries it, an unsigned 32-bit number (the app casts sids to int). */
    static long uint32(long sid) {
        return sid & 0xFFFFFFFFL;
    }
}
