package com.yy.peiwan.ui.widget.chat;

import android.view.View;
import android.widget.EditText;

/**
 * What the send bar asks of its screen. The bar calls sendText, showKeyboard, showEmotionPanel,
 * showMorePanel, hideKeyboard and onTeamButtonClicked; screens answer under the names on the
 * right (onSendText, onInputFocused, ...), which those reach by default.
 */
public interface ChatEventHandler {

    /**
     * True when the text went out (the bar then clears its input).
     */
    default boolean sendText(String text) {
        return onSendText(text);
    }

    default boolean onSendText(String text) {
        return false;
    }

    default void showKeyboard(EditText input) {
        onInputFocused(input);
    }

    default void onInputFocused(View input) {
    }

    default void showEmotionPanel() {
        onEmoticonPanelOpen();
    }

    default void onEmoticonPanelOpen() {
    }

    default void showMorePanel() {
        onMorePanelOpen();
    }

    default void onMorePanelOpen() {
    }

    default void hideKeyboard() {
        onPanelClosed();
    }

    default void onPanelClosed() {
    }

    default void onTeamButtonClicked() {
        onSendControlsRequested();
    }

    default void onSendControlsRequested() {
    }
}
