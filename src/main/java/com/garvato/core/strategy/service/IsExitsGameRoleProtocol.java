/*
 * Pairs IsExistsGameRoleReq with IsExistsGameRoleResp in the shared GmProtosMapper instance
 * whenever registerProtocols runs.
 */
package com.garvato.core.strategy.service;

import com.garvato.core.ent.gamevoice.GmProtosMapper;

/**
 * 获取用户游戏昵称列表
 **/

public class IsExitsGameRoleProtocol {
    public static void registerProtocols() {
        GmProtosMapper.getInstance().add(IsExistsGameRoleReq.class, IsExistsGameRoleResp.class);
    }
}
