package com.yy.peiwan.profile.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * A person's page: the header and the basic facts.
 */
public interface ProfileView extends MvpView {
    void showBasicInfo(String gender, String age, String constellation, String interest, String localFrom, int skillRes);

    void showHeaderInfo(String avatar, String name, String qianming, long uid);
}
