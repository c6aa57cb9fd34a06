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
}
