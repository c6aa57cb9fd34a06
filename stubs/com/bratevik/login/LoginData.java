// Stand-in for the maker's session SDK: who is signed in on the login module, and the ticket of the session.
package com.bratevik.login;

public class LoginData {

    private static final LoginData INSTANCE = new LoginData();

    private volatile long mUid;
    private volatile String mTicket;

    public static LoginData getInstance() {
        return INSTANCE;
    }

    /** 0 when nobody is signed in. */
    public long getUid() {
        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    /** The session's ticket, as the server gave it at sign-in; null when nobody is signed in. */
    public String getTicket() {
        return mTicket;
    }

    public void setTicket(String ticket) {
        mTicket = ticket;
    }

    /** The in-memory server hands out no login cookie. */
    public byte[] getCookie() {
        return new byte[0];
    }
}
