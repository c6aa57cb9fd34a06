package com.garvato.core.im.gvpprotocol.base;

import com.yy.mobile.util.DontProguardClass;

/**
 * GVP Method 方法的params基础类
 */
@DontProguardClass
public interface Params {
}
