/*
 * Pairs UpDeviceReq with UpDeviceResp in the shared GmProtosMapper instance whenever
 * registerProtocols is called.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

public class UpDeviceProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(UpDeviceReq.class, UpDeviceResp.class);
    }
}
