/*
 * Pairs UpdateInOutSetReq with UpdateInOutSetResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class UpdateInOutSetProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(UpdateInOutSetReq.class, UpdateInOutSetResp.class);
    }
}
