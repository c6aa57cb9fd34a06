/*
 * Pairs HotChannelReq with HotChannelResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 热门频道
 **/

public class HotChannelProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(HotChannelReq.class, HotChannelResp.class);
    }
}
