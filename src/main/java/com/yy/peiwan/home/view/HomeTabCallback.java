package com.yy.peiwan.home.view;

import com.yy.peiwan.home.module.SubImgData;
import com.yy.peiwan.home.view.adapter.HomeTabData;
import com.yy.peiwan.home.view.controller.HomeTabController;

import java.util.List;

/**
 * A home tab (the home list or a category list). A tab that holds a BannerView is told while a
 * finger is on the banner, so the tab's pull-to-refresh keeps off that gesture.
 * The home tab and the category tab come from two versions of this interface; each overrides its
 * own set, and what a tab does not take is left alone by the defaults.
 */
public interface HomeTabCallback {

    void setBannerTouching(boolean touching);

    /** 1 the home list, 2 a category list. */
    int getTabType();

    default long getTabId() {
        return 0;
    }

    default void setCallback(HomeTabController.Callback callback) {
    }

    default void setTabListener(HomeTabData.Listener listener) {
    }

    default void onSubImagesLoaded(List<SubImgData> subImgData, int loadCount, int tabIndex) {
    }

    default void setSubImgs(List<SubImgData> subImgs, int imgWidth, int imgHeight) {
    }

    default void setBannerState(int state, boolean isPbanner) {
    }

    default long getLastRefreshTime() {
        return 0;
    }

    default void setLastRefreshTime(long timestamp) {
    }

    default void onRefreshStateChanged(boolean isRefresh) {
    }

    default void onRefreshStateChanged(int refreshState, boolean refreshStarted) {
    }

    default void onCategoryChanged(long lastCateId) {
    }

    default void onVisibilityChanged(boolean visible) {
    }
}
