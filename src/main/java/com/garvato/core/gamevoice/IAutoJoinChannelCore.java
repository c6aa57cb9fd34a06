/*
 * Declares one entry point, autoJoinChannelIfNeed, with no arguments and no result.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.IBaseCore;

/**
 * 自动进入gamevoice或者子频道
 *
 */
public interface IAutoJoinChannelCore extends IBaseCore {

    public void autoJoinChannelIfNeed();
}
