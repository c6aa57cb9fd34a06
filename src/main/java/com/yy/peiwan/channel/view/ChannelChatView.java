package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The room's chat list.
 */
public interface ChannelChatView extends MvpView {
    void scrollToPosition(int position);
}
