/*
 * Declares one abstract callback, bound to id 50001, that hands a subclass a single string.
 */
package com.im.outlet.report;

import com.yy.mobile.AnnotatedHandler;

public abstract class ImReportHandler extends AnnotatedHandler {
    protected ImReportHandler() {
        super(null);
    }

    @SdkMessage(id = 50001)
    public abstract void onWriteLog(String str);
}
