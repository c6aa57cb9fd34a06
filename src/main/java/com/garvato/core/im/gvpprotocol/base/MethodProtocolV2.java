/*
 * Version 2 envelope for a Method payload, identical to the version 1 envelope except that the
 * constructor sets version 2.
 */
package com.garvato.core.im.gvpprotocol.base;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.json.JsonParser;

@DontProguardClass
public class MethodProtocolV2<T> extends GvpProtocol<T> {

    public static final String METHOD = "method";

    public MethodProtocolV2() {
        super.version = 2;
    }

    public T getMethod() {
        return payload;
    }

    @Override
    String toJson() {
        return JsonParser.toJson(this);
    }
}
