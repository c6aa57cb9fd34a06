/*
 * Pairs UpdateGameRoleReq with UpdateGameRoleResp, despite this class's shorter name, in the
 * shared GmProtosMapper instance whenever registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class UpdateGameProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(UpdateGameRoleReq.class, UpdateGameRoleResp.class);
    }
}
