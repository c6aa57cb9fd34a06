// Stand-in for the YY push SDK (com.yy.pushsvc.core.log): log path, encryption and debug switches.
package com.yy.pushsvc.core.log;

public class LogConfig {
    public String logpath;
    public boolean isNeedEncrypt;
    public boolean isDebug;

    public LogConfig(String logpath, boolean isNeedEncrypt, boolean isDebug) {
        this.logpath = logpath;
        this.isNeedEncrypt = isNeedEncrypt;
        this.isDebug = isDebug;
    }
}
