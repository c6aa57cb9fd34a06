package com.yy.peiwan.channel.view;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The waiting-list popup with its user and companion tabs.
 */
public interface WaitListView extends MvpView {
    boolean isTabVisible();

    void showMessage(String msg);

    void setSingleTabText(CharSequence text);

    void setUserCount(int count);

    void setPpCount(int count);

    void dismissView();
}
