// Stand-in for the maker's session SDK (com.bratevik.outlet): base of every event the SDK hands
// to its watchers. eventType() is the message id the app's handlers are annotated with.
package com.bratevik.outlet;

public abstract class ProtoEvent extends Marshallable {

    /** Context string of the request this event answers; null for pushed events. */
    protected String mCtx;

    public abstract int eventType();

    public String getCtx() {
        return mCtx;
    }

    public void setCtx(String ctx) {
        mCtx = ctx;
    }
}
