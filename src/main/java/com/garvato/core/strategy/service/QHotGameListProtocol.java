/*
 * Pairs QHotGameListReq with QHotGameListResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取默认热门游戏列表
 **/

public class QHotGameListProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QHotGameListReq.class, QHotGameListResp.class);
    }
}
