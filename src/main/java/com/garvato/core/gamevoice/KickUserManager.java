/*
 * Keeps the context of a kick-off so the app can decide, after the user logs in again, whether to
 * rejoin the last channel, treat it as an account switch, or wait for login. Auth and game voice
 * events arrive through @CoreEvent methods and update one LastKickContext, which holds the kicked
 * uid, last top and sub sid, a flag and a timestamp. isJoinedChannel records whether a channel was
 * joined, and it is cleared 500 ms after leaving through a Handler. shouldShowLoginDialog is set
 * on a kick only while the channel page is showing. The query methods combine all of this with the
 * current user id from the auth core.
 */
package com.garvato.core.gamevoice;

import android.os.Handler;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;

/**
 * 被踢,切换用户,退出到频道页面处理
 */
class KickUserManager {

    /**
     * Time in ms between leaving a channel and clearing isJoinedChannel. A successful join inside
     * this window cancels the clear.
     */
    private long REVERT_AFTER_EXIT_CHANNEL_DELAY = 500;
    /**
     * 5 * 60 * 1000 = 300000 ms, the time a kick context stays valid once the user is outside the
     * channel page.
     */
    private static final long CONTEXT_LAST_MILLISECONDS = 5 * 60 * 1000; //5分钟内有效
    private static KickUserManager instance;
    private boolean inChannelPage;
    private ChangeUserTask changeUserTask;
    private boolean isJoinedChannel;
    private LastKickContext lastContext;
    private boolean shouldShowLoginDialog;
    private Handler mHandler;
    /**
     * Posted with a delay by onChannelChanged and removed by a successful onRequestJoinChannel.
     */
    private Runnable revertHasLastTask = new Runnable() {
        @Override
        public void run() {
            isJoinedChannel = false;
        }
    };

    private KickUserManager() {
        changeUserTask = new ChangeUserTask();
        lastContext = new LastKickContext();
        // Seeded with the current user id, so a login by that same user does not post
        // ChangeUserTask.
        lastContext.lastKickedUid = CoreManager.getAuthCore().getUserId();
        isJoinedChannel = false;
    }


    /**
     * Created lazily on first call; every caller then shares this one instance and its state.
     */
    public static KickUserManager getInstance() {
        if (instance == null) {
            instance = new KickUserManager();
        }
        return instance;
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff( byte[] bytes, int status) {
        // Only status 10 is handled; other statuses leave all state untouched.
        if (status ==10) {
            MobileChannelInfo cinfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
            // Records the channel at kick time when one is known, even if no join was seen.
            if (cinfo != null) {
                lastContext.lastTopSid = cinfo.getTopSid();
                lastContext.lastSubSid = cinfo.getSubSid();
            }
            // A kick counts only if a channel was joined, including the 500 ms after leaving
            // before revertHasLastTask runs. The timestamp starts the 5 minute window.
            if (isJoinedChannel) {
                lastContext.hasLastData = true;
                lastContext.lastTimestamp=System.currentTimeMillis();//update timestamp
            }
            if (inChannelPage) {//if in channel page then must show
                shouldShowLoginDialog = true;
            }
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onReachChannelInnerPage(boolean inside) {
        inChannelPage = inside;
        if (!inChannelPage) {
            shouldShowLoginDialog = false;
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError mError) {
        // Removing the pending revert keeps isJoinedChannel true when a leave is quickly followed
        // by a new join. Clearing hasLastData means there is nothing left to rejoin.
        if (channelInfo != null && mError == null) {
            lastContext.hasLastData=false;//not need to ask
            getHandler().removeCallbacks(revertHasLastTask);
            lastContext.lastTopSid = channelInfo.topSid;
            lastContext.lastSubSid = channelInfo.subSid;
            isJoinedChannel = true;
        }
        shouldShowLoginDialog = false;

    }

    private Handler getHandler() {
        if (mHandler == null) {
            // new Handler() binds to the Looper of the thread that first calls this, so all posts
            // run on that thread.
            mHandler = new Handler();

        }
        return mHandler;
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        // A null channelInfo or topSid 0 means the user left. isJoinedChannel is cleared only
        // after the delay.
        if (channelInfo == null || channelInfo.topSid == 0) {
            getHandler().postDelayed(revertHasLastTask, REVERT_AFTER_EXIT_CHANNEL_DELAY);
        }
        shouldShowLoginDialog = false;

    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long userId) {//login succ 可能是断线重连
        // A login by a different uid posts ChangeUserTask, which makes that uid the tracked one
        // and drops the old context. A login by the same uid, such as a reconnect, keeps it.
        if (lastContext.lastKickedUid != userId) {
            changeUserTask.userId = userId;
            getHandler().post(changeUserTask);
        }
        shouldShowLoginDialog = false;

    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Logout clears the whole context. A uid of 0 makes isSwitchAccount and waitForLogin false
        // until a kick sets it again.
        lastContext.lastKickedUid = 0;
        lastContext.hasLastData = false;
        lastContext.lastTopSid = 0;
        lastContext.lastSubSid = 0;
        shouldShowLoginDialog = false;
    }


    public boolean shouldReJoinChannel() {

        boolean shouldReJoin = false;
        // Example: kicked at time T, asked at T+6 min outside the channel page gives false. Asked
        // at the same time inside the page, it goes on to the checks below. A lastTimestamp never
        // set stays 0, so the context counts as timed out.
        if (isOutChannelPageTimeout()) {
            shouldReJoin = false;
        } else {
            boolean isLoginSameUser = CoreManager.getAuthCore().getUserId() == lastContext.lastKickedUid;
            shouldReJoin = lastContext.hasLastData
                    && isLoginSameUser
                    &&( lastContext.lastTopSid != 0);
        }
        return shouldReJoin;
    }

    public boolean isSwitchAccount() {
        // True only with a live context, a known kicked uid, and a current uid that is nonzero and
        // different from it.
        return lastContext.hasLastData && lastContext.lastKickedUid != 0 && CoreManager.getAuthCore().getUserId() != 0 && CoreManager.getAuthCore().getUserId() != lastContext.lastKickedUid;
    }

    private boolean isContextTimeout() {
        return (System.currentTimeMillis() >  lastContext.lastTimestamp +  CONTEXT_LAST_MILLISECONDS);
    }

    private boolean isOutChannelPageTimeout() {
        return isContextTimeout() && !inChannelPage;
    }
    public boolean waitForLogin() {

        // The dialog flag is set only by a kick while on the channel page. Leaving the page, a
        // join, a channel change, a login or a logout clears it.
        return lastContext.hasLastData && lastContext.lastKickedUid != 0 && CoreManager.getAuthCore().getUserId() == 0 && shouldShowLoginDialog;
    }

    public LastKickContext getLastContext() {
        return lastContext;
    }

    /**
     * One instance is reused, so if it is posted twice before it runs, it applies the userId set
     * last.
     */
    private class ChangeUserTask implements Runnable {
        long userId;//maybe 0

        @Override
        public void run() {
            lastContext.lastKickedUid = userId;
            lastContext.hasLastData = false;
        }
    }

    /**
     * The enclosing class writes the private fields directly; other classes can only read them
     * through the getters.
     */
    public static class LastKickContext {
        public long getTopSid() {
            return lastTopSid;
        }

        public long getSubSid() {
            return lastSubSid;
        }

        public long getUid() {
            return lastKickedUid;
        }

        private boolean hasLastData = false;
        private long lastSubSid, lastTopSid;
        private long lastKickedUid;
        private long lastTimestamp;//system.currentMilliseconds


    }
}
