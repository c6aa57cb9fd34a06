/*
 * Pairs SearchChannelReq with SearchChannelResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class SearchChannelProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(SearchChannelReq.class, SearchChannelResp.class);
    }
}
