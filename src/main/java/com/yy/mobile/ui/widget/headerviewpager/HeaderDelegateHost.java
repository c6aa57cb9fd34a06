package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * A page under a scrolling header: its content view and the delegate that judges it.
 */
public interface HeaderDelegateHost {
    HeaderViewDelegate getViewDelegate();

    View getDelegateView();
}
