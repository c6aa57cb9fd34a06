// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): requests and results of the service.
package com.melvirex.duowan.mobile.httpservice;

import java.util.List;

public class YyHttpRequestWrapper {

    /** Weight of a queue when the scheduler picks the next task. */
    public enum YyHttpRequestPriority {
        Low(1),
        Normal(2),
        High(4);

        private final int value;

        YyHttpRequestPriority(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }
    }

    public static class RequestBase {
        public String url;
        public Object contextObject;
        public YyHttpRequestPriority priority = YyHttpRequestPriority.Normal;
        public int retryCount;
    }

    public static class DownloadRequest extends RequestBase {
        public String filePath;
        public boolean resume;
        public List<String> mirrorUrls;
    }

    public static class QueryRequest extends RequestBase {
    }

    public static class OtherRequest extends RequestBase {
    }

    public static class CancelRequest {
        public String url;
    }

    public static class DownloadResult extends HttpResultBase {
        public String filePath;
    }

    public static class QueryResult extends HttpResultBase {
        public String content;
    }

    public static class OtherResult extends HttpResultBase {
    }
}
