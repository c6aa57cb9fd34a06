package com.yy.mobile.richtext.airticket;

/**
 * A channel ticket: the channel (and sub channel) it leads to, and its text.
 */
public class AirTicketInfo {
    public final long sid;
    public final long subSid;
    public final String text;

    public AirTicketInfo(long sid, long subSid, String text) {
        this.sid = sid;
        this.subSid = subSid;
        this.text = text;
    }

    @Override
    public String toString() {
        return "AirTicketInfo{sid=" + sid + ", subSid=" + subSid + '}';
    }
}
