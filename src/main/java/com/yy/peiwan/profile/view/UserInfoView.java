package com.yy.peiwan.profile.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The user card shown in a room: who it is and which actions the viewer may take.
 */
public interface UserInfoView extends MvpView {
    void showUserInfo(String headPic, String nick, String sign);

    void showGender(String gender);

    void showAge(String age);

    void setXiazuoVisible(boolean visible);

    void setManageVisible(boolean visible);

    void setChatVisible(boolean visible);

    void refreshSkills();
}
