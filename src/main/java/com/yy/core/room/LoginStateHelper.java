package com.yy.core.room;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.CoreError;
import com.garvato.core.channel.ChannelInfo;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.ent.peiwan.function.IRoomClient;

/**
 * Remembers the channel a user was kicked out of (kick reason 10), so that the room core can tell
 * after the next login whether to rejoin it, to leave because another account logged in, or to
 * wait for the login.
 */
public class LoginStateHelper {

    /** A kick is still offered for rejoining for 5 minutes. */
    private static final long REJOIN_VALID_MILLIS = 5 * 60 * 1000;
    /** After leaving a channel, the joined flag is cleared this much later. */
    private static final long CLEAR_JOINED_DELAY = 500;

    private static LoginStateHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final RejoinInfo rejoinInfo = new RejoinInfo();
    private boolean joinedChannel;
    private boolean inChannelPage;
    private boolean waitingForLogin;

    private final Runnable clearJoined = new Runnable() {
        @Override
        public void run() {
            joinedChannel = false;
        }
    };

    public static synchronized LoginStateHelper getInstance() {
        if (instance == null) {
            instance = new LoginStateHelper();
        }
        return instance;
    }

    private LoginStateHelper() {
        rejoinInfo.uid = AuthManager.getInstance().getUserId();
    }

    @NotifyObserver(value = IAuthNotify.class)
    public void onKickOff(byte[] reason, int kickReason) {
        if (kickReason == 10) {
            if (joinedChannel) {
                rejoinInfo.hasData = true;
                rejoinInfo.time = System.currentTimeMillis();
            }
            if (inChannelPage) {
                waitingForLogin = true;
            }
        }
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError coreError) {
        if (channelInfo != null && coreError == null) {
            handler.removeCallbacks(clearJoined);
            rejoinInfo.hasData = false;
            rejoinInfo.topSid = channelInfo.topSid;
            rejoinInfo.subSid = channelInfo.subSid;
            joinedChannel = true;
            inChannelPage = true;
        }
        waitingForLogin = false;
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        if (channelInfo == null || channelInfo.topSid == 0) {
            handler.postDelayed(clearJoined, CLEAR_JOINED_DELAY);
            inChannelPage = false;
        }
        waitingForLogin = false;
    }

    @NotifyObserver(value = IAuthNotify.class)
    public void onLoginSucceed(long uid) {
        // Another account drops the rejoin data, after the room core has seen the switch.
        if (rejoinInfo.uid != uid) {
            final long newUid = uid;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rejoinInfo.uid = newUid;
                    rejoinInfo.hasData = false;
                }
            });
        }
        waitingForLogin = false;
    }

    @NotifyObserver(value = IAuthNotify.class)
    public void onLogout() {
        rejoinInfo.uid = 0;
        rejoinInfo.hasData = false;
        rejoinInfo.topSid = 0;
        rejoinInfo.subSid = 0;
        waitingForLogin = false;
    }

    /**
     * A different, logged-in account than the one kicked out.
     */
    public boolean isSwitchingAccount() {
        long uid = AuthManager.getInstance().getUserId();
        return rejoinInfo.hasData && rejoinInfo.uid != 0 && uid != 0 && uid != rejoinInfo.uid;
    }

    /**
     * The kicked-out account logged in again while its channel may still be rejoined.
     */
    public boolean isKickedOut() {
        boolean expired = System.currentTimeMillis() > rejoinInfo.time + REJOIN_VALID_MILLIS;
        if (expired && !inChannelPage) {
            return false;
        }
        return rejoinInfo.hasData && AuthManager.getInstance().getUserId() == rejoinInfo.uid && rejoinInfo.topSid != 0;
    }

    /**
     * Kicked out on the channel page and nobody logged in since.
     */
    public boolean isWaitingForLogin() {
        return rejoinInfo.hasData && rejoinInfo.uid != 0 && AuthManager.getInstance().getUserId() == 0 && waitingForLogin;
    }

    public RejoinInfo getRejoinInfo() {
        return rejoinInfo;
    }

    /**
     * The channel to rejoin; only LoginStateHelper writes it.
     */
    public static class RejoinInfo {
        private boolean hasData;
        private long uid;
        private long topSid;
        private long subSid;
        private long time;

        public long getTopSid() {
            return topSid;
        }

        public long getSubSid() {
            return subSid;
        }
    }
}
