package com.yy.peiwan.home.view;

/**
 * A home tab that holds a BannerView: the banner tells it while a finger is on the banner, so
 * the tab's pull-to-refresh keeps off that gesture.
 */
public interface HomeTabCallback {

    void setBannerTouching(boolean touching);
}
