/*
 * Generic response envelope implementing IGmProtocol that mirrors the request and adds a result
 * code and message. GmSvcCore parses incoming JSON into a registered class of this shape and hands
 * it to IGmProtoClient listeners.
 */
package com.garvato.core.ent.gamevoice;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.ent.protos.IGmProtocol;

@DontProguardClass
public class GmJSONResponse<T> implements IGmProtocol<T> {
    String uri;
    String context;
    String msg;
    String rescode;
    T data;

    public GmJSONResponse(String uri) {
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
     * No setters exist for rescode or msg, so only JSON parsing fills them; GmSvcCore treats the
     * string "0" as success.
     */
    public String getRescode() {
        return rescode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GmJSONResponse{" +
                "rescode=" + rescode +
                ", uri='" + uri + '\'' +
                ", context='" + context + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
