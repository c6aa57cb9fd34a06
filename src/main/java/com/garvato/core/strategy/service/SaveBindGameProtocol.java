/*
 * Pairs SaveBindGameReq with SaveBindGameResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class SaveBindGameProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(SaveBindGameReq.class, SaveBindGameResp.class);
    }
}
