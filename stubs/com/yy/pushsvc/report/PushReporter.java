// Stand-in for the YY push SDK (com.yy.pushsvc.report, older API): push statistics, recorded through
// the Hiido statistics stand-in (metrics as counter events).
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

public class PushReporter {
    private static final PushReporter INSTANCE = new PushReporter();
    private volatile Context context;

    public static PushReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public void newReportSucEvtToHiido(long account, String eventId, String token) {
        HiidoSDK.instance().a(account, eventId, "success token=" + token);
    }

    public void newReportFailEvtToHiido(long account, String eventId, String failCode, String failReason, String token) {
        HiidoSDK.instance().a(account, eventId, "fail " + failCode + " " + failReason + " token=" + token);
    }

    /** One count of returnCode under the metrics uri. */
    public void reportReturnCodeToMetrics(String uri, String returnCode) {
        HiidoSDK.instance().a(0L, uri + ":" + returnCode, 1.0);
    }

    public void reportHmsVersionEventToHiido(long account, String eventId, String emuiVersion, Property property) {
        HiidoSDK.instance().a(account, eventId, emuiVersion, property);
    }

    public void reportEvent(String eventId, String value) {
        HiidoSDK.instance().a(0L, eventId, value);
    }
}
