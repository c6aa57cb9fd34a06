package com.yy.peiwan.photo.presenter;

import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.photo.GalleryDisplayView;

/**
 * Presenter of the full-screen gallery: the page shows the logos handed to it in its arguments,
 * so there is nothing to load; it only follows the page's lifecycle.
 */
public class GalleryPresenter extends BasePresenter<GalleryDisplayView> {
}
