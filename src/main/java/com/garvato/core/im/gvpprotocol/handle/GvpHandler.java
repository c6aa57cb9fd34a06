package com.garvato.core.im.gvpprotocol.handle;

/**
 * 处理GvpProtocol协议
 */
public interface GvpHandler {
}
