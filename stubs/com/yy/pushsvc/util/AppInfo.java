// Stand-in for the YY push SDK (com.yy.pushsvc.util, older API): app settings of the push SDK.
package com.yy.pushsvc.util;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private volatile String logPath = "";

    public static AppInfo instance() {
        return INSTANCE;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath == null ? "" : logPath;
        if (this.logPath.length() > 0) {
            PushLog.inst().setupLogDir(this.logPath);
        }
    }

    public String getLogPath() {
        return logPath;
    }
}
