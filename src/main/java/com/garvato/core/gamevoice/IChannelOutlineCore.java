/*
 * Contract for adding channels to and removing them from favorites by top sid, with silent
 * variants for one sid or an array.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.IBaseCore;

public interface IChannelOutlineCore extends IBaseCore {
    /**
     * 收藏频道
     */
    public void collectChannel(long topSid);
    /**
     * 静默收藏
     */
    public void collectChannelSilence(long topSid);

    public void collectChannelsSilence(long[] sids);
    /**
     * 取消收藏
     */
    public void cancelCollect(long topSid);
}
