/*
 * Version 1 envelope for a Method payload; the constructor fixes the version, and toJson
 * serializes the object's fields through JsonParser.
 */
package com.garvato.core.im.gvpprotocol.base;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.json.JsonParser;

/**
 * Method协议
 */
@DontProguardClass
public class MethodProtocolV1<T> extends GvpProtocol<T> {

    public static final String METHOD = "method";

    public MethodProtocolV1() {
        // Fixed here so every instance serializes as version 1.
        super.version = 1;
    }

    public T getMethod() {
        return payload;
    }

    @Override
    String toJson() {
        return JsonParser.toJson(this);
    }
}
