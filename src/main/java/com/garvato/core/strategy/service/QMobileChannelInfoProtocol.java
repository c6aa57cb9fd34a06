/*
 * Pairs QMobileChannelInfoReq with QMobileChannelInfoResp in the shared GmProtosMapper instance
 * whenever registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class QMobileChannelInfoProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QMobileChannelInfoReq.class, QMobileChannelInfoResp.class);
    }
}
