/*
 * Bean for one channel entry and the element type that LatestAccessPref.getChannelList parses its
 * stored JSON into; it has private fields with getters and setters, plus a public role field.
 */
package com.garvato.core.profile;

public class MyChannelInfo {

    private long topSid;//频道的顶级频道ID
    private long topAsid;
    private long subSid;
    /**
     * By the JavaBeans naming rule, isLiving() and setLiving() describe a property named living,
     * while the field itself is named isLiving.
     */
    private boolean isLiving;
    /**
     * String fields default to null here, unlike the empty-string defaults in EntUserInfo.
     */
    private String channelLogo;
    private String channelName;
    private int onlineCount;
    public int role;

    public long getTopSid() {
        return topSid;
    }

    public void setTopSid(long topSid) {
        this.topSid = topSid;
    }

    public long getTopAsid() {
        return topAsid;
    }

    public void setTopAsid(long topAsid) {
        this.topAsid = topAsid;
    }

    public long getSubSid() {
        return subSid;
    }

    public void setSubSid(long subSid) {
        this.subSid = subSid;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }
}
