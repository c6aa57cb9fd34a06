/*
 * Mutable holder with public fields and no checks; toString prints all four fields for the logs.
 */
package com.garvato.core.channel;

/**
 * 频道在线用户的基本信息，来自会话SDK的用户信息(uid、昵称、性别、签名)
 */
public class ChannelUserInfo {
    public long userId;
    public String name;
    public int gender;
    public String sign;

    @Override
    public String toString() {
        return "ChannelUserInfo{userId=" + userId + ", name='" + name + "', gender=" + gender + ", sign='" + sign + "'}";
    }
}
