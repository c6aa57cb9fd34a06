/*
 * Leaves the game-voice channel when the network stays unavailable for DELAY. A connectivity
 * change to NetworkUnavailable posts one ExitChannelTask on a lazily created Handler, and any
 * other change or onReconnected cancels it. When the task runs and NetworkUtils still reports no
 * network, it calls leaveChannel on the game voice core and notifies IGameVoiceClient clients with
 * onChannelFinish.
 */
package com.garvato.core.gamevoice;

import android.os.Handler;

import com.duowan.mobile.utils.NetworkUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.IChannelStatusClient;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

public class TimeoutManager implements IChannelStatusClient,IConnectivityClient {

    /**
     * Milliseconds, the unit Handler.postDelayed takes: 300 * 1000 = 300000, which is five
     * minutes.
     */
    public final static long DELAY = 300 * 1000;

    private static TimeoutManager instance;

    /**
     * Stops a second post while one is pending. It is cleared only by onReconnected or by a change
     * to a state other than NetworkUnavailable, not when the task runs.
     */
    private boolean hasExitTask = false;

    private ExitChannelTask mTask = new ExitChannelTask();

    private Handler mHandler;

    private TimeoutManager() {

    }

    public static TimeoutManager getInstance() {
        if (instance == null) {
            instance = new TimeoutManager();
        }

        return instance;
    }

    /**
     * new Handler() binds to the Looper of the thread that first calls this method.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return mHandler;
    }

    @Override
    public void onReconnected() {
        Logger2.log("chanry","onReconnected");
        hasExitTask = false;
        getHandler().removeCallbacks(mTask);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState old, IConnectivityCore.ConnectivityState now) {
        if (now == IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            if (!hasExitTask) {
                hasExitTask = true;
                getHandler().postDelayed(mTask, DELAY);
            }
        } else {
            hasExitTask = false;
            getHandler().removeCallbacks(mTask);
        }
    }

    private static class ExitChannelTask implements Runnable {

        @Override
        public void run() {
            // 判断当前是否加入频道
            if (!isJoinedChannel() && !isNetworkAvailable()) {
                CoreManager.getGameVoiceCore().leaveChannel();
                CoreManager.notifyClients(IGameVoiceClient.class, "onChannelFinish");
            }
        }

        private boolean isJoinedChannel() {
            return false;
        }

        private boolean isNetworkAvailable() {
            return NetworkUtils.isNetworkAvailable();
        }
    }

}
