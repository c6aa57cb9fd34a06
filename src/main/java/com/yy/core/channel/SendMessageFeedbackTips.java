package com.yy.core.channel;

/**
 * The channel's answer to a chat line that was not let through: the channel and the reason the
 * service gave, with the tip shown for it.
 */
public class SendMessageFeedbackTips {

    public long topSid;
    public long subSid;
    public int reason;
    public String tips;

    @Override
    public String toString() {
        return "SendMessageFeedbackTips{topSid=" + topSid + ", subSid=" + subSid + ", reason=" + reason + ", tips=" + tips + "}";
    }
}
