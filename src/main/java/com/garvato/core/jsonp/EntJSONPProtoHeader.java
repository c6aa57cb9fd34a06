package com.garvato.core.jsonp;

import com.yy.mobile.util.DontProguardClass;

/**
 * JSON header of a JSONP packet: the uri of the body and the message id.
 */
@DontProguardClass
public class EntJSONPProtoHeader {
    private String uri = "";
    private int id;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "EntJSONPProtoHeader{uri=" + uri + ", id=" + id + "}";
    }
}
