/*
 * A generic message with a context string, a uri and a replaceable data payload of type T.
 */
package com.garvato.core.ent.protos;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public interface IGmProtocol<T> {
    String getContext();

    T getData();

    String getUri();

    void setData(T data);
}
