// Stand-in for the YY push SDK (com.yy.pushsvc.timertask): fires when an account unbind got no answer from
// the push server in time; the timeout is kept in the push database.
package com.yy.pushsvc.timertask;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;

public class PushAppUnbindTimerTask extends PushTimerTask {
    public static final long INTERVAL = 60 * 1000L;
    private int appID;
    private String account;

    public PushAppUnbindTimerTask(long interval, boolean repeat) {
        super(interval, repeat);
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public void run(PushService pushService) {
        PushLog.inst().log("PushAppUnbindTimerTask.run, unbind timeout, appID=" + appID + ", account=" + account);
        pushService.getDB().putStrVal("" + appID, account);
    }
}
