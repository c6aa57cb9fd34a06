/*
 * Pairs QFavoritesReq with QFavoritesResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取个人频道的收藏列表
 **/

public class QFavoritesProtocol {

    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QFavoritesReq.class, QFavoritesResp.class);
    }
}
