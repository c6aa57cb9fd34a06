/*
 * Login timing sample that reports under "login". responseReceivedWhenLogin ignores errCode2 and
 * forwards the rest to the unchanged base response handling.
 */
package com.garvato.core.statistic;

/**
 * Record the data of login info
 */
public class LoginSampling extends CommonOptionSampling {

    @Override
    protected String getActionName() {
        return "login";
    }

    public void responseReceivedWhenLogin(boolean result, int errCode, int errCode2) {
        responseReceived(result, errCode);
    }

    @Override
    public void responseReceived(boolean resOK, int errCode) {
        super.responseReceived(resOK, errCode);
    }
}
