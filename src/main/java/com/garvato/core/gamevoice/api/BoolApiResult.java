/*
 * ApiResult whose payload is a single Boolean, adding no members.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BoolApiResult extends ApiResult<Boolean> {
}
