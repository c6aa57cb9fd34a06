/*
 * Same shape as the version-1 message, except that the constructor stamps version 2, so toJson
 * serializes an object whose inherited version is 2.
 */
package com.yy.peiwan.im.gvpprotocol.base;

import com.yy.common.util.DontProguardClass;
import com.yy.common.util.json.JsonUtil;

/**
 * protocol.v2
 */
@DontProguardClass
public class MethodProtocolV2<T> extends GvpProtocol<T> {

    public static final String METHOD = "method";

    public MethodProtocolV2() {
        version = 2;
    }

    public T getMethod() {
        return payload;
    }

    @Override
    String toJson() {
        return JsonUtil.toJson(this);
    }
}
