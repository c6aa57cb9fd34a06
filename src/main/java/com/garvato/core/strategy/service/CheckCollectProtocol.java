/*
 * Pairs CheckCollectReq with CheckCollectResp in the shared GmProtosMapper instance whenever
 * registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 判断是否已收藏协议
 **/

public class CheckCollectProtocol{
public static void registerProtocols() {
        GmProtosMapper.getInstance().add(CheckCollectReq.class, CheckCollectResp.class);
        }
}
