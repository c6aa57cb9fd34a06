/*
 * Pairs QAdminListReq with QAdminListResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取管理员列表
 **/

public class QAdminListProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QAdminListReq.class, QAdminListResp.class);
    }
}
