package com.yy.mobile.session;

/**
 * The signed-in user's numbers kept for this run of the app.
 */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private volatile long yyId;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public long getYyId() {
        return yyId;
    }

    public void setYyId(long yyId) {
        this.yyId = yyId;
    }
}
