package com.garvato.core.gamevoice;

import com.garvato.core.IBaseCore;
import com.garvato.core.gamevoice.api.MobileGameInfo;

/**
 *  最近来访,可以添加频道,删除频道来访列表.
 */
public interface IRecentVisitCore extends IBaseCore {
    /**
     * 添加频道到来访列表
     */
    public void reqAddChannelToVisitList(MobileGameInfo mobileGameInfo);

    /**
     * 获取来访频道列表
     */
    public void reqRecentVisitChannelList();

    /**
     * 移除来访频道
     */
    public void reqRemoveChannelFromVisitList(String topSid);
}
