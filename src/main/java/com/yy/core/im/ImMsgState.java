package com.yy.core.im;

public enum ImMsgState {
    /**
     * -1 sits below every real state, which run from 0 to 5.
     */
    Invalid(-1),
    NotSend(0), //未发送
    Sending(1), //发送中
    Sent(2), //发送成功
    SendFailed(3), //发送失败
    NotRead(4), //未读
    Read(5); //已读

    /**
     * There is no accessor, so value cannot be read outside this enum.
     */
    private final int value;

    private ImMsgState(int value) {
        this.value = value;
    }
}
