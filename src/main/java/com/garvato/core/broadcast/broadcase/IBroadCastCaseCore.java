package com.garvato.core.broadcast.broadcase;

import com.garvato.core.IBaseCore;

/**
 * 处理广播事件的core
 */
public interface IBroadCastCaseCore extends IBaseCore {
}
