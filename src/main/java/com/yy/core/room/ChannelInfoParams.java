package com.yy.core.room;

import com.garvato.core.gamevoice.channel.MobileChannelInfo;

/**
 * What reqChangeChannelInfo changes of a channel; null fields are left as they are.
 */
public class ChannelInfoParams {
    public long topSid;
    public long subSid;
    public String name;
    public MobileChannelInfo.SpeakModal speakModal;
    public String imageUrl;
    public String statement;
    /** Whether sub channels are shown (prop 295); negative leaves it out. */
    public int subChannelDisplay = -1;
    /** The sub channel entry setting (prop 294); negative leaves it out. */
    public int subChannelEntry = -1;
    /** Always sent (prop 387). */
    public String extraInfo = "";

    @Override
    public String toString() {
        return "ChannelInfoParams{topSid=" + topSid + ", subSid=" + subSid + ", name=" + name + ", speakModal=" + speakModal
                + ", imageUrl=" + imageUrl + ", statement=" + statement + "}";
    }
}
