package com.garvato.core.sociaty;

import com.garvato.core.IBaseCore;

/**
 * 接受群聊消息
 */
public interface SociatyMsgCore extends IBaseCore {

    /**
     * 请求群消息列表
     */
    void reqSociatyMsgList();
}
