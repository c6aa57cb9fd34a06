/*
 * Pairs QChannelListReq with QChannelListResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取用户房间列表
 **/

public class QChannelListProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QChannelListReq.class, QChannelListResp.class);
    }
}
