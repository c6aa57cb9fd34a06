/*
 * Pairs QMyChannelReq with QMyChannelResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取我的频道
 **/

public class QMyChannelProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QMyChannelReq.class, QMyChannelResp.class);
    }
}
