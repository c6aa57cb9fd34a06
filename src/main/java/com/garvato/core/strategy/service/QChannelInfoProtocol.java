/*
 * Pairs QChannelInfoReq with QChannelInfoResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 加入房间
 **/

public class QChannelInfoProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QChannelInfoReq.class, QChannelInfoResp.class);
    }
}
