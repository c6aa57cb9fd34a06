/*
 * Pairs QSaveChannelReq with QSaveChannelResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class QSaveChannelProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QSaveChannelReq.class, QSaveChannelResp.class);
    }
}
