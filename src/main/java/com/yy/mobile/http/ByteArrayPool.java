package com.yy.mobile.http;

/**
 * Pool of reusable byte buffers for reading response bodies (the shared pool of com.yy.common).
 */
public class ByteArrayPool extends com.yy.common.http.ByteArrayPool {

    public ByteArrayPool(int sizeLimit) {
        super(sizeLimit);
    }
}
