/*
 * Abstract response envelope holding the shared result, reason, sequence and timestamp fields;
 * data arrives as a string, and each subclass decodes it in getData.
 */
package com.garvato.core.ent.peiwan;

/**
 * svc协议的回包,由于Result等字段通用性，可将此通用部分抽象
 * 各自需要的数据放入data，由子类的getData方法取出
 */
public abstract class PwJSONResponse<T> implements IPwRspProtocol<T> {
    /**
     * result:结果码
     * reason:原因
     * seq：序列号
     */
    public int result;
    public String reason;
    public String seq;
    public long uri;
    public long ts;
    public String data;
    public boolean encrypted;
    public String extjson;

    public PwJSONResponse(long uri) {
        this.uri = uri;
    }

    @Override
    public long getUri() {
        return uri;
    }

    /**
     * 获取实体数据
     * @return 返回实体数据
     */
    public abstract T getData();

}
