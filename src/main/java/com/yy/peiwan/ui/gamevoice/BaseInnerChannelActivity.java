/*
 * Shared base for pages shown inside a game-voice channel. It finishes when the core signals the
 * channel has ended, checks on every resume whether the core waits for login and, if so, calls
 * popupKickoff. It also routes each join result either to the onJoinSucceeded hook or to an error
 * dialog that leaves the channel.
 */
package com.yy.peiwan.ui.gamevoice;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;

public class BaseInnerChannelActivity extends BaseActivity {

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelFinish() {
        Logger2.debug(this, "收到通知结束频道页面");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CoreManager.getGameVoiceCore().waitForLogin()) {
            popupKickoff();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError e) {
        hideStatus();
        Logger2.debug(this, "onRequestJoinChannel error code = " + (e == null ? null : e.code));
        // A null error means success. Errors with code 3001 are ignored here without any dialog.
        if (e == null) {
            onJoinSucceeded();
        } else {
            if (e.code != 3001) {
                showJoinError(e);
            }
        }
    }

    /**
     * Empty hook that subclasses override to react to a successful join.
     */
    protected void onJoinSucceeded() {
    }

    /**
     * Shown only while active. Confirming leaves the channel and then finishes if the activity is
     * still alive.
     */
    protected void showJoinError(CoreError error) {
        if (isActive()) {
            getDialogManager().showOkDialog(getErrorMessage(error.code), false, false, new DialogManager.ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    CoreManager.getGameVoiceCore().leaveChannel();
                    if (isAlive()) {
                        finish();
                    }
                }
            });
        }
    }

    private String getErrorMessage(int code) {
        // While the core waits for login, this fixed relogin message replaces the code-specific
        // text.
        if (CoreManager.getGameVoiceCore().waitForLogin()) {
            return getString(R.string.str_rejoin_forbid_after_relogin);
        } else {
            return GameVoiceErrorMessages.getMessage(getContext(), code);
        }
    }

    @Override
    protected boolean shouldStartLoginActivity() {
        return false;
    }
}
