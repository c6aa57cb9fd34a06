/*
 * Core contract for the mic card feature; clear resets the core's stored state.
 */
package com.garvato.core.channel.miccard;

import com.garvato.core.IBaseCore;

/**
 * 获取麦卡core接口
 */
public interface IMicCardCore extends IBaseCore {
    void clear();
}
