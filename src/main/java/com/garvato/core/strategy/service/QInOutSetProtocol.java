/*
 * Pairs QInOutSetReq with QInOutSetResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取进出设置
 **/

public class QInOutSetProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QInOutSetReq.class, QInOutSetResp.class);
    }
}
