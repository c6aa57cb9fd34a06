package com.yy.mobile.http;

/**
 * The HTTP method of a request; the codes are the ones OkHttpStack switches on.
 */
public class RequestMethod {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;

    private final int method;

    public RequestMethod(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
