/*
 * Pairs DelBindGameReq with DelBindGameResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 解绑游戏
 **/

public class DelBindGameProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(DelBindGameReq.class, DelBindGameResp.class);
    }
}
