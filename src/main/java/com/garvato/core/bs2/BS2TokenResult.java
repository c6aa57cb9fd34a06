package com.garvato.core.bs2;

import com.garvato.core.gamevoice.api.ApiResult;

/**
 * bs2 token result
 */

public class BS2TokenResult extends ApiResult<String> {
}
