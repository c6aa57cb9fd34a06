/*
 * Request envelope for numeric-uri protocols. Public fields describe the request, and setParams
 * turns the typed parameter object into a JSON string stored in params. The constructor fills uri,
 * source, timestamp and encryption flag. seq, ip, mac, md5 and extjson keep their defaults until
 * assigned.
 */
package com.garvato.core.ent.peiwan;

import com.yy.mobile.util.json.JsonParser;

/**
 * svc协议的请求参数,请求的封包类 use for uri to params
 */
public class PwJSONRequest<T> implements IPwReqProtocol<T>{
    public long seq;
    public String from;
    public String ip;
    public String mac;
    public long uri;
    public long ts;
    public String params;//参数序列化后的json字符串
    public String md5;
    public int encrypted;
    public String extjson;

    public PwJSONRequest(long uri) {
        this.uri = uri;

        /**
         * from:请求源
         * seq：序列号
         */

        from = "android";
        // Wall-clock milliseconds taken at construction, not at send time.
        ts = System.currentTimeMillis();
        encrypted = 0;
    }

    @Override
    public long getUri() {
        return uri;
    }

    @Override
    public void setParams(T params) {
        this.params= JsonParser.toJson(params);//转成json字符串
    }

    @Override
    public String toString() {
        // Null string fields are left out, e.g. a fresh request with uri 5 prints uri=5, seq=0,
        // from=android, its ts and encrypted=0.
        StringBuffer buf = new StringBuffer();
        buf.append("uri=" + uri);
        buf.append("  seq=" + seq);
        if (from != null)
            buf.append("  from=" + from);
        if (ip != null)
            buf.append("  ip=" + ip);
        if (mac != null)
            buf.append("  mac=" + mac);
        buf.append("  ts =" + ts);
        if (md5 != null)
            buf.append("  md5=" + md5);
        buf.append("  encrypted=" + encrypted);
        if (params != null)
            buf.append("  params = " + params);
        if (extjson != null)
            buf.append("  extjson=" + extjson);

        return buf.toString();
    }
}
