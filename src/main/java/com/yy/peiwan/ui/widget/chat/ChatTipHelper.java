package com.yy.peiwan.ui.widget.chat;

import com.yy.peiwan.ui.widget.chat.toast.ChatToast;

/**
 * Tips of the chat screens.
 */
public class ChatTipHelper {

    /**
     * A short tip in the middle of the screen.
     */
    public static class Tip {
        public static void show(String text) {
            ChatToast.show(text);
        }
    }
}
