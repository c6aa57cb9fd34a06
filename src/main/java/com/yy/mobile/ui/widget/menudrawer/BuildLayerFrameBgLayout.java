/*
 * A FrameLayout exposing two package-private RecycleImageView background fields through getters;
 * the fields start null.
 */
package com.yy.mobile.ui.widget.menudrawer;

import android.widget.FrameLayout;

import com.yy.mobile.image.RecycleImageView;

public class BuildLayerFrameBgLayout extends FrameLayout {
    RecycleImageView backgroundOne;
    RecycleImageView backgroundTwo;

    public RecycleImageView getBackgroundOne() {
        return backgroundOne;
    }

    public RecycleImageView getBackgroundTwo() {
        return backgroundTwo;
    }

    /**
     * Protected, so only subclasses or same-package code can create instances.
     */
    protected BuildLayerFrameBgLayout() {
        super(null);
    }
}
