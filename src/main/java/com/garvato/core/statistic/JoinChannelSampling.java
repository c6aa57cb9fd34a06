/*
 * Join-channel timing sample. A failure is reported as success unless its code is 9 or a ban code
 * from 1 to 3.
 */
package com.garvato.core.statistic;

public class JoinChannelSampling extends CommonOptionSampling{

    @Override
    protected String getActionName() {
        return "chn_join";
    }

    static boolean isBanned(int errorCode) {
        return errorCode == 1 || errorCode ==2 || errorCode == 3;
    }

    @Override
    public void responseReceived(boolean resOK, int errCode) {
        // For example, a failure with code 5 is recorded as success, while a failure with code 2
        // stays a failure.
        if (!resOK) {
            if (errCode != 9
            && !isBanned(errCode)) {
                resOK = true; // handled as success
            }
        }
        super.responseReceived(resOK, errCode);
    }
}
