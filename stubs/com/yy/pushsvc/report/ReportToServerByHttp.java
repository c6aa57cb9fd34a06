// Stand-in for the YY push SDK (com.yy.pushsvc.report): failure reports for the push report server.
// The server is not reachable from this build; a report is kept in the push log.
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.pushsvc.util.PushLog;

import java.util.Map;

public class ReportToServerByHttp {

    /** True once the report is kept. */
    public static boolean report(Context context, Map<String, String> info) {
        PushLog.inst().log("ReportToServerByHttp.report " + info);
        return true;
    }
}
