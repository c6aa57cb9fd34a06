/*
 * Paged ApiResult whose payload is a list of ServerAreaNewInfo.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class GameAreaListPageApiResult extends ApiPageResult<List<ServerAreaNewInfo>> {
}
