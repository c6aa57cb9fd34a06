/*
 * Pairs QUncommonCharReq with QUncommonCharResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class QUncommonCharProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QUncommonCharReq.class, QUncommonCharResp.class);
    }
}
