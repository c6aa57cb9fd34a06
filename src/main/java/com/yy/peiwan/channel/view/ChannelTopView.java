package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The room's title bar: name, id, online count and the exit prompt.
 */
public interface ChannelTopView extends MvpView {
    void showOnlineCount(long onlineCount);

    void showChannelInfo(String name, long displayChannelId, int onlineCount);

    void clearInfo();

    void setChildListVisibility(int isVisible);

    void updateNameLock(boolean hasName);

    void confirmExit();
}
