package com.garvato.core.ent.peiwan;

/**
 * T is the payload type that PwJSONResponse.getData returns.
 */
public interface IPwRspProtocol<T> {
    /**
     * 返回协议号
     * @return 获取协议号
     */
    long getUri();
}
