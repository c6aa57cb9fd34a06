package com.yy.peiwan.baseui.widget.circlemenu;

/**
 * The CycleMenuWidget opened or closed: onStateChanged first, then onMenuOpened / onMenuClosed.
 */
public interface OnMenuStateChangeListener {
    void onStateChanged(CycleMenuWidget.STATE state);

    void onMenuOpened();

    void onMenuClosed();
}
