// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): the tasks waiting at one priority.
package com.melvirex.duowan.mobile.httpservice;

import java.util.ArrayList;
import java.util.List;

public class HttpTaskQueue {
    private final YyHttpRequestWrapper.YyHttpRequestPriority priority;
    private final List<HttpTaskBase> tasks = new ArrayList<>();

    public HttpTaskQueue(YyHttpRequestWrapper.YyHttpRequestPriority priority) {
        this.priority = priority;
    }

    public YyHttpRequestWrapper.YyHttpRequestPriority getPriority() {
        return priority;
    }

    public List<HttpTaskBase> getTasks() {
        return tasks;
    }
}
