package com.yy.peiwan.home.presenter;

import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The home page's presenter: it follows the page's lifecycle through BasePresenter; the page asks
 * it for nothing else.
 */
public class MainPresenter extends BasePresenter<MvpView> {
}
