package com.yy.peiwan.widget.choosevideo.presenter;

import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * Presenter of the video play page: the player itself lives in the fragment, so this one only
 * follows the page's lifecycle (notifications from onCreate to onDestroy).
 */
public class VideoPlayPresenter extends BasePresenter<MvpView> {
}
