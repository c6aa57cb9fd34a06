// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.httpservice): result of an http task.
package com.melvirex.duowan.mobile.httpservice;

public class HttpResultBase {

    public enum Result {
        Success,
        No_Content,
        Fail_Server,
        Fail_Exception,
        Fail_InvalidContent,
        Fail_Unknown
    }

    public Result result = Result.Fail_Unknown;
    public int statusCode;
    public Exception exception;
    public String url;
    public Object contextObject;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + url + ", result=" + result + ", statusCode=" + statusCode + "}";
    }
}
