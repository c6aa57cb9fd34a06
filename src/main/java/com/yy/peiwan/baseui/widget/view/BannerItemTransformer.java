/*
 * Scales each gallery item about its own centre according to how far it sits from the middle
 * position.
 */
package com.yy.peiwan.baseui.widget.view;

import android.view.View;

import com.yy.common.recyle.GalleryLayoutManager;

/**
 * 视频banner的item缩放：居中的item原大，两侧的按离中心的距离缩小。
 */
public class BannerItemTransformer implements GalleryLayoutManager.ItemTransformer {

    /** Scale lost by an item one whole item away from the centre. */
    private static final float SCALE_STEP = 0.2f;

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
        item.setPivotX(item.getWidth() / 2.0f);
        item.setPivotY(item.getHeight() / 2.0f);
        // fraction is the item's offset from the centre in item widths. For example, 0.5 gives
        // scale 0.9, and anything at 1 or beyond stops at 0.8.
        float scale = 1 - SCALE_STEP * Math.min(1f, Math.abs(fraction));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }
}
