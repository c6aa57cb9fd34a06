package com.yy.peiwan.comment;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The comment list as its presenter drives it.
 */
public interface ICommentView extends MvpView {
    void updateCommentCount(int total, boolean hasMore);

    void hideLoading();
}
