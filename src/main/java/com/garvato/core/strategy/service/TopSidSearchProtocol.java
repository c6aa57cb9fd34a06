/*
 * Pairs TopSidSearchReq with TopSidSearchResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class TopSidSearchProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(TopSidSearchReq.class, TopSidSearchResp.class);
    }

}
