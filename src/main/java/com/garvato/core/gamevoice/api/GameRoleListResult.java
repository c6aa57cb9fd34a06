/*
 * ApiResult whose payload is a list of GameNickInfo, read by queryGameRole's listener.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.strategy.model.GameNickInfo;

import java.util.List;

@DontProguardClass
public class GameRoleListResult extends ApiResult<List<GameNickInfo>> {
}
