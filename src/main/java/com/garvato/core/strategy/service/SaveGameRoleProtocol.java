/*
 * Pairs SaveGameRoleReq with SaveGameRoleResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class SaveGameRoleProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(SaveGameRoleReq.class, SaveGameRoleResp.class);
    }

}
