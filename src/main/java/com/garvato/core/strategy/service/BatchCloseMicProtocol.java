/*
 * Pairs BatchCloseMicReq with BatchCloseMicResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 批量关麦
 **/

public class BatchCloseMicProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(BatchCloseMicReq.class, BatchCloseMicResp.class);
    }
}
