package com.yy.peiwan.channel.view;

import com.garvato.core.user.UserInfo;
import com.yy.peiwan.baseui.mvp.MvpView;

import java.util.List;

/**
 * The room's online user list; pages are appended as they arrive.
 */
public interface ChannelOnlineUserView extends MvpView {
    void showUsers(List<UserInfo> newUsers);
}
