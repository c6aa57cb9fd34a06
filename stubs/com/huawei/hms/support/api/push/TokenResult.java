// Stand-in for the Huawei HMS push SDK (com.huawei.hms.support.api.push): result of a token request.
package com.huawei.hms.support.api.push;

public class TokenResult {

    public static class TokenResp {
        private final String token;
        private final int retCode;

        public TokenResp(String token, int retCode) {
            this.token = token;
            this.retCode = retCode;
        }

        public int getRetCode() {
            return retCode;
        }

        public String getToken() {
            return token;
        }
    }

    private final TokenResp tokenRes;

    public TokenResult(TokenResp tokenRes) {
        this.tokenRes = tokenRes;
    }

    /** The token answer, or null when HMS gave none. */
    public TokenResp getTokenRes() {
        return tokenRes;
    }
}
