package com.im.outlet.report;

import com.yy.mobile.a;

/**
 * A single abstract callback; a subclass must implement onWriteLog.
 */
public abstract class ImReportHandler extends a {
    protected ImReportHandler() {
        super(null);
    }

    @a_2(a = 50001)
    public abstract void onWriteLog(String str);
}
