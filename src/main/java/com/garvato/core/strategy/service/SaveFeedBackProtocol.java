/*
 * Pairs SaveFeedBackReq with SaveFeedBackResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class SaveFeedBackProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(SaveFeedBackReq.class, SaveFeedBackResp.class);
    }
}
