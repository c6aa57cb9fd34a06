/*
 * Declares the game voice core service: joining, leaving and switching channels and sub channels,
 * chat and one-to-one messages, member role changes and kicks, and queries for channel and sub
 * channel info and online counts. Results come back asynchronously as IGameVoiceClient callbacks,
 * while getters such as getCurrentTopSid and getCurrentMobileChannelInfo return cached state.
 * Channel ids appear as long pairs here, as int pairs in the role and kick calls, and as Strings
 * in requestSubChannelInfo, so callers convert between them.
 */
package com.garvato.core.gamevoice;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.IBaseCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.bratevik.outlet.SessEvent;

import java.util.LinkedList;
import java.util.List;

/**
 * KickUserManager reads the current mobile channel through this service on a kick event to
 * remember where the user was.
 */
public interface IGameVoiceCore extends IBaseCore {

    /**
     * KickUserManager has a method of the same name. It answers true only when a kick context
     * exists, no user is logged in, and a login dialog is pending.
     */
    public boolean waitForLogin();

    public void requestChannelInfoList();

    /** Asks for the channel list; the sub channels whose name holds keyword come in updateSearchSubchannelList. */
    public void searchSubChannel(String keyword);

    public void requestChannelInfo();

    public void requestSubChannelInfo(String headId, String subId);

    public void sendMessage(String chat);

    public void sendChannelOneChat0ne(int type, String message, String toUid);

    /**
     * The overload with a password serves locked channels. The kick-multi variant also passes
     * along the ETSessMultiKick event.
     */
    public void joinChannel(long headId, long subId);

    public void joinChannel(long headId, long subId, String password);

    public void joinChannelByKickMulti(long headId, long subId, SessEvent.ETSessMultiKick kick);

    /**
     * Unlike joinChannel, the ids here are int and the extra data is a raw byte array.
     */
    public void kickOff(int headId, int subId, int uid, int promotype, byte[] value1);

    public int getCurrentLoginUserRoleForSDK();

    public MobileChannelRole getCurrentLoginUserRole();

    /**
     * The three change2 calls each move a user to one fixed role. changeUserRole takes the role as
     * an int.
     */
    public void change2Admin(int headId, int subId, int uid, String nl);

    public void change2Member(int headId, int subId, int uid, String nl);

    public void change2Normal(int headId, int subId, int uid, String nl);

    public void changeUserRole(int headId, int subId, int uid, String nl, int role);

    public void reqManagerUserInfoList(List<Long> userids);

    public void reqDelSubchannel(MobileChannelInfo subChannelVo);

    public List<ChannelInfo> getChannelInfoList();

    public ChannelInfo getCurrentChannelInfo();

    /**
     * KickUserManager treats a top sid of 0 on ChannelInfo as being in no channel.
     */
    public long getCurrentTopSid();

    public long getCurrentSubSid();

    public boolean isInSubChannel(MobileChannelInfo channelInfo);

    public boolean isChildInSubChannel(MobileChannelInfo childSubChannelInfo);

    public void reqBuildSubchannel(MobileChannelInfo createSubChannel);

    public LinkedList<ChannelMessage> getCurrentChatCacheList();

    public boolean isChangSubChanneling();

    /**
     * autoin and the optional password are passed with each switch. isChangSubChanneling reports
     * whether a switch is still running.
     */
    public void changeSubChannel(long topSid, long subSid, boolean autoin);

    public void changeSubChannel(long topSid, long subSid, boolean autoin, String password);

    public void placeOrder();

    public ChannelState getCurrentChannelState();

    public long getCurrentChannelOnlineNum();

    public void leaveChannel();

    public void reqChangeChannelInfo(String channelIntro, ChannelInfoChangeParam changeParam);

    public void reqMiniYYTip(String content);

    public int getOrderState();

    public LongSparseArray getSubChannelOnline();

    /**
     * The no-argument form may return null; KickUserManager checks for null before reading top and
     * sub sid from it. The String overload below looks up a channel by id.
     */
    public MobileChannelInfo getCurrentMobileChannelInfo();

    /**
     * notifyUIFlag chooses whether the query result is passed on to the UI callbacks.
     */
    public void queryCurrentMobileChannelInfo(boolean notifyUIFlag, long topSid);

    public void reqChangeInOutChannelSetting(long uid, int inOutChannelSetting);

    public void queryCurInOutChannelSetting(long uid);

    /**
     * Stores the given info as the current mobile channel info.
     */
    public void updateCurrentMobilcChannelInfo(MobileChannelInfo channelInfo);

    public MobileChannelInfo getCurrentMobileChannelInfo(String channelId);

    public void reqUpdateCurChannelOnlineNum();

    /**
     * The password goes with the mode change; success or failure arrives as
     * onChangeMobileChannelModeSuccess or onChangeMobileChannelModeFail.
     */
    public void changeMobileChannelModel(long topSid, MobileChannelInfo.SpeakModal speakModal, String pwd);

    public void changeMobileChannelName(String newName);

    public void changeMobileChannelLogo(String logo);

    public boolean isTempChannel(long topSid);

    public int getSubChannelOnlineCount(long topSid);

    public void requestChannelOnline(long topSid);

    public void requestChannelOnlineUserList(int videoStreamMode, int count);

    /**
     * The longer overload adds a protocol version string and a tid to the request.
     */
    public void requestChannelOnlineUserList(int videoStreamMode, int count, String proptoclVersion,
                                             String tid);

    public boolean amIOwner();

    /**
     * The last one-to-one message can be set and read back through this pair, apart from the full
     * list returned by getChannelOneChat0neMessageList.
     */
    public void setLastChannelOneChat0neMessage(ChannelOneChat0neMessage channelOneChat0neMessage);

    public ChannelOneChat0neMessage getLastChannelOneChat0neMessage();

    public List<ChannelOneChat0neMessage> getChannelOneChat0neMessageList();

    public ChannelState getChannelState();

    public boolean getCurrentChannelInOutIsNotytion();

    public ChannelUserInfo getCurrentCacheChannelUserInfo(Long ownerUid);
}
