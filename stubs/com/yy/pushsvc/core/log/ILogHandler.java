// Stand-in for the YY push SDK (com.yy.pushsvc.core.log): where the push log goes.
package com.yy.pushsvc.core.log;

public interface ILogHandler {
    void log(String msg);
}
