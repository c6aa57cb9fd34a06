package com.yy.peiwan.photo;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The full-screen gallery page.
 */
public interface GalleryDisplayView extends MvpView {
}
