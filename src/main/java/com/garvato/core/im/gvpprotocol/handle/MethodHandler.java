package com.garvato.core.im.gvpprotocol.handle;

import com.garvato.core.im.gvpprotocol.base.Method;

/**
 * 处理Method类型的GvpProtocol消息
 */
public interface MethodHandler {
    /**
     * 解析Method
     * @param methodProtocol Method协议
     * @return 解析出来的Method
     */
    public <T extends Method> T parseMethod(String methodProtocol);
}
