// Stand-in for the YY push SDK (com.yy.pushsvc): messages waiting to go to the push report server by http.
// The server is not reachable from this build, so handled tasks are written to the push log.
package com.yy.pushsvc;

import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;

public class HttpTaskMgr {
    private static final HttpTaskMgr INSTANCE = new HttpTaskMgr();
    private final List<PushMessage> tasks = new ArrayList<>();

    public static HttpTaskMgr instance() {
        return INSTANCE;
    }

    public synchronized void addTask(PushMessage msg) {
        if (msg != null) {
            tasks.add(msg);
        }
    }

    public synchronized void handleTasks() {
        for (PushMessage msg : tasks) {
            PushLog.inst().log("HttpTaskMgr.handleTasks, msgType=" + msg.msgType + " kept (no report server)");
        }
        tasks.clear();
    }
}
