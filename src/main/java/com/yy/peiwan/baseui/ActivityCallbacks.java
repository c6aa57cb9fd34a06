package com.yy.peiwan.baseui;

import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;

/**
 * What a base activity tells its frame: swipe-back, toolbar and auto-load switches, and the
 * dialog it prompts with.
 */
public interface ActivityCallbacks {
    boolean isSwipeBackEnabled();

    boolean isToolbarVisible();

    boolean isAutoLoadEnabled();

    ConfirmDialog getPicCodeDialog();
}
