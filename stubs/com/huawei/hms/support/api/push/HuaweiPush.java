// Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push): the push API; HMS is
// missing, so a token request answers without a token.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();

    public static class PendingResult {
        private final TokenResult result;

        PendingResult(TokenResult result) {
            this.result = result;
        }

        public Object await() {
            return result;
        }
    }

    public static class HuaweiPushApi {

        public PendingResult getToken(HuaweiApiClient client) {
            return new PendingResult(new TokenResult(null));
        }
    }
}
