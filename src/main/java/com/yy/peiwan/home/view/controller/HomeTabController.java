package com.yy.peiwan.home.view.controller;

/**
 * Drives what plays inside a home tab (banners, videos) from the tab's state.
 */
public interface HomeTabController {

    /**
     * What the tab tells its controller: shown again, hidden, scrolled, or the network changed
     * (1 = now on Wi-Fi).
     */
    interface Callback {
        void resume();

        void pause();

        void onScroll();

        void onNetworkChanged(int networkType);
    }
}
