package com.yy.mobile.http;

/**
 * Rejects answers that did not come from the expected server (a hijacking proxy or portal).
 */
public class ServerCheckFilter {

    /**
     * Says whether an answer comes from the right server.
     */
    public interface RightServerCheck {
        boolean isRightServer(NetworkResponse response);
    }

    /**
     * Throws ServerError when the check refuses the answer.
     */
    public static void check(RightServerCheck check, NetworkResponse response) throws ServerError {
        if (check != null && !check.isRightServer(response)) {
            throw new ServerError(response);
        }
    }
}
