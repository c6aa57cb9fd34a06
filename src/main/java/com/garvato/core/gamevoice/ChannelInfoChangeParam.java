/*
 * Holds the requested changes for a channel identified by its top and sub ids, and the CONTEXT_
 * strings label the kind of change.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.channel.ChannelInfo;

public class ChannelInfoChangeParam {
    public static final String CONTEXT_CHANGE_LOGO = "changeLogo";
    public static final String CONTEXT_CHANGE_MODE = "changeMode";
    public static final String CONTEXT_CHANGE_NAME = "changeName";
    public String channelLogo;
    public ChannelInfo.ChannelMode channelMode;
    public String channelName;
    /**
     * These three fields start at "0" and -1 instead of the Java defaults.
     */
    public String guestAccessLimit = "0";
    public int guestMaxLength = -1;
    public int guestWaitingTime = -1;
    public String password;
    public long subSid;
    public long topSid;

    @Override
    public String toString() {
        // Every field is printed, with string fields wrapped in single quotes.
        return "ChannelInfoChangeParam{topSid=" + this.topSid + ", subSid=" + this.subSid + ", channelName='" + this.channelName + '\'' + ", channelLogo='" + this.channelLogo + '\'' + ", channelMode=" + this.channelMode + ", password='" + this.password + '\'' + ", guestWaitingTime=" + this.guestWaitingTime + ", guestMaxLength=" + this.guestMaxLength + ", guestAccessLimit=" + this.guestAccessLimit + '}';
    }
}
