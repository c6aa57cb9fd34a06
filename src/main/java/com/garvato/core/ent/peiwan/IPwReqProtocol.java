package com.garvato.core.ent.peiwan;

import com.yy.mobile.util.DontProguardClass;

/**
 * setParams stores the serialized form of its argument, as PwJSONRequest does.
 */
@DontProguardClass
public interface IPwReqProtocol<T> {
    /**
     * 返回协议号
     * @return 获取协议号
     */
    long getUri();

    /**
     * 协议体素材,作为IPwReqProtocol传输序列化时候的参数
     * @param param 协议体素材
     */
    void setParams(T param);
}
