/*
 * Version-1 protocol message: the constructor stamps version 1 on the inherited field, getMethod
 * exposes the inherited payload, and toJson hands the whole object to JsonUtil.
 */
package com.yy.peiwan.im.gvpprotocol.base;

import com.yy.common.util.DontProguardClass;
import com.yy.common.util.json.JsonUtil;

/**
 * protocol.v1
 */
@DontProguardClass
public class MethodProtocolV1<T> extends GvpProtocol<T> {

    public static final String METHOD = "method";

    public MethodProtocolV1() {
        version = 1;
    }

    public T getMethod() {
        return payload;
    }

    @Override
    String toJson() {
        return JsonUtil.toJson(this);
    }
}
