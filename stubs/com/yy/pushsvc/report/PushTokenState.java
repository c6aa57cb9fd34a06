// Stand-in for the YY push SDK (com.yy.pushsvc.report): daily report of which push tokens the device
// holds, written to the push log (there is no report server).
package com.yy.pushsvc.report;

import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

public class PushTokenState {
    private static final PushTokenState INSTANCE = new PushTokenState();

    public static PushTokenState getInstance() {
        return INSTANCE;
    }

    public void doReportTask() {
        PushMgr mgr = PushMgr.getInstace();
        PushLog.inst().log("PushTokenState.doReportTask, thirdParty=" + (mgr.getThirdPartyToken() != null)
                + ", umeng=" + (mgr.getUmengToken() != null) + ", yy=" + mgr.getYYTokenFromDbInMainProc());
    }
}
