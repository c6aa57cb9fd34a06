package com.yy.mobile.util.log;

import tv.athena.core.axis.Axis;
import tv.athena.klog.api.ILogService;

/**
 * Log steps around a feedback upload.
 */
public class LogUtil {
    private static final long FLUSH_WAIT_MILLIS = 1000;

    /**
     * Writes the buffered logs out, waiting up to a second, so the uploaded files are complete.
     */
    public static void beforeFeedbackUpload() {
        ILogService service = Axis.Companion.getService(ILogService.class);
        if (service != null) {
            service.flushBlocking(FLUSH_WAIT_MILLIS);
        }
    }
}
