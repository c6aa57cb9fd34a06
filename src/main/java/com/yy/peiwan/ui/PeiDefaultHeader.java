package com.yy.peiwan.ui;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * The pull-to-refresh header of the app's lists: the classic header (arrow, hint text and the
 * time of the last refresh, kept under setLastUpdateTimeKey).
 */
public class PeiDefaultHeader extends PtrClassicDefaultHeader {

    public PeiDefaultHeader(Context context) {
        super(context);
    }

    public PeiDefaultHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
