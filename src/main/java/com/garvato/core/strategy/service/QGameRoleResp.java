/*
 * Response type parameterized on a List of GameNickInfo, built with the fixed name
 * QueryGameRoleResp and paired with QGameRoleReq.
 */
package com.garvato.core.strategy.service;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.gamevoice.GmJSONResponse;
import com.garvato.core.strategy.model.GameNickInfo;

import java.util.List;

/**
 * 获取用户游戏昵称(返回）
 **/

@DontProguardClass
public class QGameRoleResp extends GmJSONResponse<List<GameNickInfo>> {

    public static final String URL = "QueryGameRoleResp";

    public QGameRoleResp() {
        super(URL);
    }

}
