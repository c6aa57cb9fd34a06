/*
 * Pairs QChannelOnlineInfoReq with QChannelOnlineInfoResp in the shared GmProtosMapper instance
 * whenever registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取在线用户信息
 **/

public class QChannelOnlineInfoProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QChannelOnlineInfoReq.class, QChannelOnlineInfoResp.class);
    }
}
