package com.garvato.core.channel;

/**
 * 当前用户所在频道的状态
 */
public enum ChannelState {
    /**
     * 不在频道中
     */
    No_Channel,
    /**
     * 正在进入频道
     */
    Entering_Channel,
    /**
     * 已在频道中
     */
    In_Channel
}
