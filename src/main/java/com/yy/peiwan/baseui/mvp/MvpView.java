package com.yy.peiwan.baseui.mvp;

/**
 * Marker of the view side of an MVP pair (an activity, fragment or popup).
 */
public interface MvpView {
}
