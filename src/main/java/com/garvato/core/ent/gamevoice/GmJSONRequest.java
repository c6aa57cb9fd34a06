/*
 * Generic request envelope implementing IGmProtocol. It carries a fixed uri given at construction,
 * an optional context string and a typed data payload, and GmSvcCore.send serializes it to JSON
 * and sends it.
 */
package com.garvato.core.ent.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.protos.IGmProtocol;

@DontProguardClass
public class GmJSONRequest<T> implements IGmProtocol<T> {
    String uri;
    String context;
    T data;

    public GmJSONRequest(String uri) {
        this.uri = uri;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public String getContext() {
        return context;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    /**
     * Not part of IGmProtocol; context stays null unless it is set here.
     */
    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String toString() {
        return "GmJSONRequest{" +
                "uri='" + uri + '\'' +
                ", context='" + context + '\'' +
                ", data=" + data +
                '}';
    }

}
