/*
 * Pairs QuerySysconfigReq with QuerySysconfigResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class QuerySysconfigProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(QuerySysconfigReq.class, QuerySysconfigResp.class);
    }
}
