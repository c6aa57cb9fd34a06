/*
 * Pairs QGameRoleReq with QGameRoleResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取用户游戏昵称
 **/

public class QGameRoleProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QGameRoleReq.class, QGameRoleResp.class);
    }
}
