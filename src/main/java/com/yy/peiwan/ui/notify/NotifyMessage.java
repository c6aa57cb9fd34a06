package com.yy.peiwan.ui.notify;

import java.io.Serializable;

/**
 * A push notice as the push service hands it to the app (JSON payload of the push message).
 * type 1 is a jump notice; skiptype tells which page it jumps to.
 */
public class NotifyMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public int skiptype;
    public String pushTitle;
    public String pushtext;
    /** the page argument of the jump (a url, a uid, a channel id ...) */
    public String skiplink;

    @Override
    public String toString() {
        return "NotifyMessage{type=" + type + ", skiptype=" + skiptype + ", pushTitle='" + pushTitle
                + "', pushtext='" + pushtext + "', skiplink='" + skiplink + "'}";
    }
}
