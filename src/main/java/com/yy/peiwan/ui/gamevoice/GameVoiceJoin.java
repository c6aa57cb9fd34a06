package com.yy.peiwan.ui.gamevoice;

/**
 * Joining a team's voice room from a chat invitation (see TeamHelper).
 */
public class GameVoiceJoin {

    /**
     * Told the team found for the countersign, or the error.
     */
    public interface Callback extends TeamHelper.JoinCallback {
    }
}
