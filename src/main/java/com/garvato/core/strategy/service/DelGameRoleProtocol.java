/*
 * Pairs DelGameRoleReq with DelGameRoleResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 删除昵称
 **/

public class DelGameRoleProtocol  {

public static void registerProtocols() {
        GmProtosMapper.getInstance().add(DelGameRoleReq.class, DelGameRoleResp.class);
        }
}
