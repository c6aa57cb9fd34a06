/*
 * Declares the callbacks that the game voice core sends to its listeners: channel join, change and
 * kick events, chat and one-to-one messages, mic and queue updates, sub channel and admin changes,
 * and channel list results. The string constants hold callback method names so an event can be
 * fired by name. Several constants equal a method declared below, for example ON_GET_NO_NETWORK
 * and onGetNoNetwork. Others, such as ON_REACH_CHANNEL, name methods that KickUserManager handles
 * under IAuthClient instead. Listeners such as KickUserManager pick the callbacks they need
 * through @CoreEvent with this interface as coreClientClass.
 */
package com.garvato.core.gamevoice;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.gamevoice.api.MobileChannelMemberInfo;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.api.MobileGameInfo;
import com.garvato.core.gamevoice.api.SubChannelInfo;
import com.garvato.core.gamevoice.channel.GameInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.jsonp.protocols.gamevoice.ReqDelSubChannel;
import com.garvato.core.jsonp.protocols.gamevoice.RspCloseMicrophone;
import com.garvato.core.media.MicSpeaker;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.garvato.core.strategy.model.CloseMicInfo;
import com.garvato.core.user.UserInfo;
import com.bratevik.outlet.SessEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Constants in an interface are implicitly public static final, so the lines with and without
 * those modifiers declare the same kind of value.
 */
public interface IGameVoiceClient extends ICoreClient {
    /**
     * KickUserManager.onReachChannelInnerPage receives this event under IAuthClient; its boolean
     * says whether the channel inner page is showing.
     */
    String ON_REACH_CHANNEL = "onReachChannelInnerPage";

    String ON_GET_HOT_COLLECT_BANNER = "onGetHotCollectBanner";

    String ON_PUSH_ONLINE_USER = "onPushOnlineUser";
    /**
     * Pairs with onBatchCloseMicResult, which carries the result as a CloseMicInfo.
     */
    String ON_BATCH_CLOSE_MIC_RESULT = "onBatchCloseMicResult";//批量关麦

    String ON_FAVOR_CHANNEL = "onFavorChannel";
    String ON_REVERT_FAVOR_CHANNEL = "onRevertFavorChannel";

    public void onGmSvcCoreParseError(String context, String uri, String errMsg);

    /**
     * KickUserManager reads a null channelInfo, or one whose topSid is 0, as having left the
     * channel.
     */
    public void onChannelChanged(ChannelInfo channelInfo);

    /**
     * KickUserManager counts a join as successful only when channelInfo is non-null and mError is
     * null. Either callback clears its pending login dialog.
     */
    public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError mError);

    public void onChannelKickoff(SessEvent.ETSessKickoff kickoff);

    public void updateChannelMessage(ChannelMessage channelMessage, List<ChannelMessage> channelMessages);

    public void updateSubchannelList();

    public void updateSearchSubchannelList(ArrayList<SubChannelInfo> list);

    public void updateFavList();

    public void onUpdateOnlineUserNum(long onlineNum);

    public void updateMicStatus(boolean isOpen);

    public void closeMicrophoneFail();

    /**
     * The success callback carries the RspCloseMicrophone response; the failure callback above
     * carries nothing.
     */
    public void closeMicrophoneSucceeded(RspCloseMicrophone stat);

    public void onBatchCloseMicResult(CloseMicInfo info);

    public void onChatSendMessageFeedbackTips(String sendMessage);

    public void UpdateSubChannelInfo(boolean isTop);

    public void ValidateSubChannelPasswordResult(boolean isSucessed);

    public void delGameVoiceSubChannelSuccess(ReqDelSubChannel stat);

    public void delGameVoiceSubChannelFail();

    public void updateKickOffOnlineUser(long kickOffUid);

    public void onGetNoNetwork();

    public void onFinishLoginActivity();

    public void updateCurLoginUserRole(MobileChannelRole role);

    public void onRequestLeagueTeamInfoSuccess(SociatyTeam leagueteam);

    public void onRequestLeagueTeamInfoFail();

    /**
     * The int request and the SparseArray of raw byte[] values travel with the message and the
     * batch to append.
     */
    public void onChatSendChannelOneChat0neMessageFeedbackTips(int request,
                                                               SparseArray<byte[]> messageSparseArray, ChannelOneChat0neMessage channelMessage,
                                                               List<ChannelOneChat0neMessage> needAddChannelMessageList);

    public void updateMobileChannelInfoError();

    public void updateMobileChannelInfo(MobileChannelInfo channelInfo);

    public void updateMobileChannelInfoFail();

    public void onUpdateSubChannelOnlineUserNum();

    public void onChangeMobileChannelModeSuccess(MobileChannelInfo.SpeakModal speakModal);

    public void onChangeMobileChannelModeFail();

    public void updateMobileChannelAdminList(String subChannelId,
                                             LongSparseArray<MobileChannelMemberInfo> channelAdmins);

    /**
     * The ETSessMultiKick event is passed on unchanged; IGameVoiceCore.joinChannelByKickMulti
     * takes the same type.
     */
    public void onKickMulti(SessEvent.ETSessMultiKick kick);

    public void onMultiKickNotify(String topSid);

    /**
     * total is passed beside the list, so it can differ from myChannels.size(); error is the
     * failure channel of this one callback.
     */
    public void updateAllMyChannelList(long total, List<MobileGameInfo> myChannels,
                                       CoreError error);

    public void updateQueueMicSpeakerList(
            LinkedList<MicSpeaker> waitMicSpeakerQueue);

    public void updateChannelOneChat0neMessage(
            ChannelOneChat0neMessage channelOneChat0neMessage,
            List<ChannelOneChat0neMessage> needAddChannelMessageList);

    public void onUpdateOnlineUserInfoList(List<UserInfo> userInfos);

    /**
     * Event name ON_PUSH_ONLINE_USER matches this method.
     */
    public void onPushOnlineUser(int[] request, List<ChannelUserInfo> channelUserInfos);

    public void onQueryHotGameList(List<GameInfo> hotGames);

    public static final String ON_GET_HOT_BANNER = "onGetHotAndBanner";

    public static final String ON_BIND_GAMES_CHANGED = "onBindGamesChanged";

    public static final String ON_GET_BANNERS = "onGetBanners";

    public static final String ON_GET_NO_NETWORK = "onGetNoNetwork";

    public static final String ON_FINISH_LOGIN_ACTIVITY = "onFinishLoginActivity";

    public static final String ON_CHANNEL_FINISH = "onChannelFinish";

    /**
     * Matches onGmSvcCoreParseError, which reports the context, uri and error text of a parse
     * failure.
     */
    public static final String ON_GMSVC_CORE_PARSE_ERROR = "onGmSvcCoreParseError";
}
