/*
 * Plain mutable bean for one private chat message. Its fields are set directly, and nothing here
 * builds the context.
 */
package com.garvato.core.channel;

/**
 * 频道内一对一私聊消息。整个对象以JSON作为请求上下文(context)发出，回执时据此还原文字、对方昵称和子频道
 */
public class ChannelOneChat0neMessage {
    /**
     * 发送时所在的子频道
     */
    public long sid;
    public String text;
    public long formUid;
    public String formNickname;
    public long toUid;
    public String toNickname;
    /**
     * 随请求带出的上下文(本消息的JSON)
     */
    public String context;

    /**
     * Leaves context out of the log line, since it repeats the other fields as JSON.
     */
    @Override
    public String toString() {
        return "ChannelOneChat0neMessage{sid=" + sid + ", text='" + text + "', formUid=" + formUid
                + ", formNickname='" + formNickname + "', toUid=" + toUid + ", toNickname='" + toNickname + "'}";
    }
}
