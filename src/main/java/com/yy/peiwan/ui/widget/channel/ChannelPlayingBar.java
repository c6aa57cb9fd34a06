/*
 * Shows the current voice channel's name in a bar and lets the user rejoin or leave that channel.
 * Methods annotated as core-client event handlers react to logout, team loads, kicks, channel
 * changes and info updates by calling showBar or hideBar. showBar re-enables the controls and
 * rebuilds the name text from the current channel info. Tapping the join area opens the channel
 * screen when a network is available. Tapping the drop-out icon leaves the voice channel,
 * broadcasts onClosed to ChannelBarClient listeners and hides the bar.
 */
package com.yy.peiwan.ui.widget.channel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.gamevoice.client.ChannelBarClient;
import com.garvato.core.sociaty.team.ISociatyTeamClient;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.bratevik.outlet.SessEvent;

/**
 * 顶部语音显示
 */
public class ChannelPlayingBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Inflation happens in the constructor, so the child views exist before any event handler or
     * showBar touches them.
     */
    public ChannelPlayingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView channelNameText;
    private View dropOutIcon, joinClickArea;

    private void initView() {
        // The layout is inflated with attach set to true into this view, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.mobile_channel_float_bar, ChannelPlayingBar.this, true);
        channelNameText = (TextView) findViewById(R.id.tx_channel_name);
        dropOutIcon = findViewById(R.id.drop_out_mini_icon);
        joinClickArea = findViewById(R.id.join_in_channel_click_area);

        dropOutIcon.setOnClickListener(this);
        joinClickArea.setOnClickListener(this);

        setBackgroundResource(R.drawable.selector_drop_out_channel);
    }

    @Override
    public void onClick(View v) {
        if (v == dropOutIcon) {
            exitChannel();
        } else if (v == joinClickArea) {
            joinCurrentChannel();
        }

    }

    /**
     * With no current channel the tap is ignored. With no network a short toast is shown instead
     * of navigating.
     */
    private void joinCurrentChannel() {
        MobileChannelInfo channelInfo = getCurrentChannel();
        if (getCurrentChannel() != null) {
            boolean networkCapable = NetworkUtils2.isNetworkAvailable(getContext());
            if (!networkCapable) {
                Toast.makeText(getContext(), getResources().getString(R.string.str_network_not_capable), Toast.LENGTH_SHORT).show();
            } else {
                enterChannel(channelInfo);
            }
        }
    }

    /**
     * sid stays 0 when subSid is null or equals topSid, so navigation gets only the top channel.
     * For example, topSid "100" with subSid "100" gives (100, 0), while subSid "205" gives (100,
     * 205).
     */
    private void enterChannel(MobileChannelInfo channelInfo) {
        long sid = 0;
        if (channelInfo.subSid != null && !TextUtils.equals(channelInfo.subSid, channelInfo.topSid)) {
            sid = StringUtils.safeParseLong(channelInfo.subSid);
        }
        ActivityNavigator.navigateToChannel(getContext(), StringUtils.safeParseLong(channelInfo.topSid), sid);
    }

    /**
     * The voice channel is left before listeners are told, and the bar is hidden directly here as
     * well.
     */
    private void exitChannel() {
        CoreManager.getGameVoiceCore().leaveChannel();
        CoreManager.notifyClients(ChannelBarClient.class, "onClosed");
        hideBar();
    }

    /**
     * Uses the trimmed sub-channel name when it is non-empty, otherwise the trimmed top channel
     * name, formatted into the online_channel_name string. Without a current channel it hides the
     * bar and returns null.
     */
    private String getInChannelName() {
        String inChannelName = null;
        MobileChannelInfo mobileChannelInfo = getCurrentChannel();
        if (mobileChannelInfo != null) {
            String channelName = TextUtils.isEmpty(mobileChannelInfo.subChannelName) ? safeTrim(mobileChannelInfo.channelName) : safeTrim(mobileChannelInfo.subChannelName);
            inChannelName = String.format(getResources().getString(R.string.online_channel_name), channelName);
        } else {
            hideBar();
        }
        return inChannelName;
    }

    /**
     * Maps null or empty input to "" so the formatted name never contains the text "null".
     */
    private String safeTrim(String src) {
        if (TextUtils.isEmpty(src))
            return "";
        return src.trim();
    }

    private ChannelState getChannelState() {
        return CoreManager.getGameVoiceCore().getCurrentChannelState();
    }

    /**
     * Only In_Channel counts; every other state makes the handlers below hide the bar.
     */
    public boolean isInChannel() {
        return getChannelState() == ChannelState.In_Channel;
    }

    /**
     * Only NotLogin hides the bar; other login states leave it as it is.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        if (loginState == IAuthCore.LoginState.NotLogin) {
            hideBar();
        }
    }

    /**
     * A failed team load (non-null error) changes nothing. A successful one re-checks visibility
     * from the channel state.
     */
    @CoreEvent(coreClientClass = ISociatyTeamClient.class)
    public void onGetTeam(CoreError e, SociatyTeam pack, long teamId) {
        if (e == null) {
            if (isInChannel()) {
                showBar();
            } else {
                hideBar();
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMultiKickNotify(String text) {
        hideBar();
    }

    @CoreEvent(coreClientClass = ChannelBarClient.class)
    public void onClosed() {
        hideBar();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelKickoff(SessEvent.ETSessKickoff pKickoff) {
        hideBar();
    }

    /**
     * Any channel change re-checks the state. showBar also re-enables the controls and refreshes
     * the name.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onChannelChanged(ChannelInfo channelInfo) {
        if (isInChannel()) {
            showBar();
        } else {
            hideBar();
        }
    }

    /**
     * The payload is not read; refreshIfVisible rereads the info from the core and leaves a hidden
     * bar hidden.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo) {
        refreshIfVisible();
    }

    /**
     * Acts only when the deleted sub-channel matches both the current top and sub ids. It shows
     * the dispatch text and disables the controls until the next showBar re-enables them.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void OnReqDelSubChannel(long topSid, long subSid, long superTopSid) {
        final MobileChannelInfo channelInfo = getCurrentChannel();
        if (channelInfo != null && channelInfo.getTopSid() == topSid && channelInfo.getSubSid() == subSid) {
            channelNameText.setText(getDispatchString());
            setEnabled(false);
        }
    }

    private String getDispatchString() {
        return getContext().getString(R.string.channel_dispatch_to_top);
    }

    /**
     * Static, so every ChannelPlayingBar shares this one object. Each getCurrentChannel call
     * overwrites its four fields, so a returned reference reflects the latest read.
     */
    private static MobileChannelInfo cachedChannelInfo = new MobileChannelInfo();

    //优化，创建对象太多
    private MobileChannelInfo getCurrentChannel() {
        // A null result from the core also clears the cache and returns null. The next non-null
        // read allocates a fresh object.
        MobileChannelInfo info = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        if (info == null) {
            cachedChannelInfo = null;
        } else {
            if (cachedChannelInfo == null) {
                cachedChannelInfo = new MobileChannelInfo();
            }
            cachedChannelInfo.subSid = info.subSid;
            cachedChannelInfo.topSid = info.topSid;
            cachedChannelInfo.channelName = info.channelName;
            cachedChannelInfo.subChannelName = info.subChannelName;
        }
        return cachedChannelInfo;
    }

    public void showBar() {
        // Undoes the disabled state that OnReqDelSubChannel may have set.
        setEnabled(true);
        channelNameText.setText(getInChannelName());
        setVisibility(View.VISIBLE);
    }

    /**
     * Overridden so that enabling or disabling the bar also toggles both clickable children.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dropOutIcon.setEnabled(enabled);
        joinClickArea.setEnabled(enabled);
    }

    public void hideBar() {
        setVisibility(View.GONE);
    }

    /**
     * Used for info updates so that they refresh the text without ever making a hidden bar
     * visible.
     */
    public void refreshIfVisible() {
        if (getVisibility() == View.VISIBLE) {
            showBar();
        }
    }
}
