package com.yy.peiwan.ui.widget.dialog;

/**
 * The app's plain confirm dialog; only its Listener type is used (GameVoiceChannelFragment keeps
 * one that acts on no answer).
 */
public class CommonDialog {

    public interface Listener {
    }
}
