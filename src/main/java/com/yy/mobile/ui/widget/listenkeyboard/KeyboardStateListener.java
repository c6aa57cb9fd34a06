package com.yy.mobile.ui.widget.listenkeyboard;

/**
 * Told when the soft keyboard appears or goes.
 */
public interface KeyboardStateListener {
    void onStateChanged(boolean isKeyboardVisible);
}
