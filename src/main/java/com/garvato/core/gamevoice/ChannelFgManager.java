/*
 * Keeps ChannelForegroundClient listeners showing or removing a foreground notice that names the
 * current channel. Core events drive it. Logout, kicks, leaving a channel, and exiting a game
 * while outside any channel remove the notice. Channel info, team info, and entering a game while
 * outside any channel set it. mLastTopName and mLastSubName remember the names last sent, so
 * repeated identical updates are not re-sent. stopBackground clears them, so the next update is
 * always sent.
 */
package com.garvato.core.gamevoice;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.gamevoice.miniyy.IMiniYYClient;
import com.garvato.core.sociaty.team.ISociatyTeamClient;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.bratevik.outlet.SessEvent;

public class ChannelFgManager {
    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static ChannelFgManager instance;
    private String mLastSubName;
    private String mLastTopName;

    public static ChannelFgManager getInstance() {
        if (instance == null) {
            instance = new ChannelFgManager();
        }
        return instance;
    }

    private ChannelFgManager() {
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        // Only NotLogin removes the notice; every other login state is ignored.
        if (loginState == IAuthCore.LoginState.NotLogin) {
            stopBackground();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMultiKickNotify(String reason) {
        stopBackground();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelKickoff(SessEvent.ETSessKickoff kickoff) {
        stopBackground();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        // Any change that leaves the state other than In_Channel removes the notice.
        if (!isInChannel()) {
            stopBackground();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo channelInfo) {
        Logger2.info(this, "updateMobileChannelInfo %s", channelInfo);
        if (channelInfo != null) {
            String topName = getChannelName(channelInfo);
            String subName = getSubChannelName(channelInfo);
            // The string topSid is parsed to a long to ask whether this is a temporary channel.
            // Temporary channels never start the notice here.
            boolean isTempChannel = CoreManager.getGameVoiceCore().isTempChannel(StringUtils.parseLong(channelInfo.topSid));
            // For example, if the last names were "A"/"x", then "A"/"y" starts again because the
            // sub name differs, while "A"/"x" does nothing.
            if (hasInfoChanged(topName, subName) && !isTempChannel) {
                startForeground(topName, subName);
            }
        }
    }

    @CoreEvent(coreClientClass = ISociatyTeamClient.class)
    public void onGetTeam(CoreError e, SociatyTeam team, long sociatyId) {
        Logger2.info(this, "onGetTeam %s", team);
        if (team != null) {
            String topName;
            String subName;
            // A null team name becomes an empty string so the null check in hasInfoChanged does
            // not block the update.
            if (team.teamName == null) {
                topName = "";
            } else {
                topName = team.teamName;
            }
            if (team.teamName == null) {
                subName = "";
            } else {
                subName = team.teamName;
            }
            if (hasInfoChanged(topName, subName)) {
                startForeground(topName, subName);
            }
        }
    }

    @CoreEvent(coreClientClass = IMiniYYClient.class)
    public void enterGame() {
        ChannelState channelState = getChannelState();
        // Passes null names while outside a channel, which also resets the remembered names so the
        // next channel update counts as changed.
        if (channelState != null && channelState == ChannelState.No_Channel) {
            startForeground(null, null);
        }
    }

    @CoreEvent(coreClientClass = IMiniYYClient.class)
    public void exitGame() {
        if (getChannelState() == ChannelState.No_Channel) {
            stopBackground();
        }
    }

    private boolean hasInfoChanged(String topName, String subName) {
        // Any null name blocks the update. Because stopBackground nulls the remembered names, any
        // non-null pair counts as changed right after it.
        return topName != null && subName != null && (!topName.equals(this.mLastTopName) || !subName.equals(this.mLastSubName));
    }

    private ChannelState getChannelState() {
        return CoreManager.getGameVoiceCore().getCurrentChannelState();
    }

    public boolean isInChannel() {
        return getChannelState() == ChannelState.In_Channel;
    }

    private String getChannelName(MobileChannelInfo channelInfo) {
        return channelInfo != null ? channelInfo.getTrimChannelName() : null;
    }

    private String getSubChannelName(MobileChannelInfo channelInfo) {
        return channelInfo != null ? channelInfo.subChannelName : null;
    }

    private void startForeground(String topName, String subName) {
        this.mLastTopName = topName;
        this.mLastSubName = subName;
        Logger2.info(this, "startForeground top:%s sub:%s", topName, subName);
        // Listeners are invoked by method name, so this string must match their method name.
        CoreManager.notifyClients(ChannelForegroundClient.class, ChannelForegroundClient.SET_FOREGROUND_METHOD, topName, subName);
    }

    private void stopBackground() {
        this.mLastSubName = null;
        this.mLastTopName = null;
        Logger2.info(this, "stopBackground");
        CoreManager.notifyClients(ChannelForegroundClient.class, ChannelForegroundClient.REMOVE_FOREGROUND_METHOD, new Object[0]);
    }
}
