/*
 * Publishes HTTP service events through EventNotifyCenter, always keyed by YyHttpService.class, so
 * subscribers added through register receive progress and result events from every task.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.melvirex.duowan.mobile.service.EventNotifyCenter;

public class HttpEventPoster {

    /**
     * Event codes that tell a subscriber which kind of payload arrived.
     */
    public interface EventCode {
        public static final int DOWNLOAD_RESULT = 1;
        public static final int QUERY_RESULT = 2;
        public static final int OTHER_RESULT = 3;
        public static final int PROGRESS = 4;
    }

    public static void register(final Object subscriber) {
        EventNotifyCenter.register(YyHttpService.class, subscriber);
    }

    public static void unregister(Object subscriber) {
        EventNotifyCenter.unregister(subscriber);
    }

    public static void postProgress(final DownloadProgress progress) {
        // Posts what snapshot() returns rather than the live progress object that the writer keeps
        // updating.
        EventNotifyCenter.notifyEvent(YyHttpService.class, EventCode.PROGRESS, progress.snapshot());
    }

    public static void postResult(final HttpResultBase result) {
        // Classes are matched exactly, so a subclass or any other result type posts nothing.
        if (result.getClass().equals(YyHttpRequestWrapper.DownloadResult.class)) {
            EventNotifyCenter.notifyEvent(YyHttpService.class, EventCode.DOWNLOAD_RESULT, result);
        } else if (result.getClass().equals(YyHttpRequestWrapper.QueryResult.class)) {
            EventNotifyCenter.notifyEvent(YyHttpService.class, EventCode.QUERY_RESULT, result);
        } else if (result.getClass().equals(YyHttpRequestWrapper.OtherResult.class)) {
            EventNotifyCenter.notifyEvent(YyHttpService.class, EventCode.OTHER_RESULT, result);
        }
    }
}
