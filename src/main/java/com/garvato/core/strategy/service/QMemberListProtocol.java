/*
 * Pairs QMemberListReq with QMemberListResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取频道成员列表
 **/

public class QMemberListProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QMemberListReq.class, QMemberListResp.class);
    }
}
