package com.garvato.core.im.gvpprotocol.base;

import com.yy.mobile.util.DontProguardClass;

/**
 * GVP协议的payload
 */
@DontProguardClass
public interface Payload {
}
