package com.yy.mobile.ui.widget;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows the page changes of a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
