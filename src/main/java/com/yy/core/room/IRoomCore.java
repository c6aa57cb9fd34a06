/*
 * Contract for the channel core. It covers joining, leaving and switching channels and
 * sub-channels, reading the current channel, the user's role and online counts, and changing other
 * users' roles and text or voice rights. It also covers boss-seat waiting with a heartbeat. A
 * channel is addressed by a top sid paired with a sub sid.
 */
package com.yy.core.room;

import com.garvato.core.gamevoice.api.MobileChannelRole;

import android.support.v4.util.LongSparseArray;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.channel.ChannelUserInfo;
import com.bratevik.outlet.SessEvent;

import java.util.LinkedList;
import java.util.List;

public interface IRoomCore extends NotifyListener {

    void getChannelDisableInfo(long topSid, long subSid);

    int getOrderState();

    MobileChannelInfo getCurrentMobileChannelInfo();
    /**
     * Overload that picks the channel info by a peipeiUid string instead of using the current one.
     */
    MobileChannelInfo getCurrentMobileChannelInfo(String peipeiUid);

    public long getCurrentSubSid();

    public LinkedList<AdapterMessage> getCurrentChatCacheList();

    public List<ChannelInfo> getChannelInfoList();

    public ChannelInfo getCurrentChannelInfo();

    public ChannelState getCurrentChannelState();

    public ChannelState getChannelState();

    /**
     * Takes a boxed Long rather than the primitive long used elsewhere in this interface.
     */
    public ChannelUserInfo getCurrentCacheChannelUserInfo(Long uid);

    public MobileChannelRole getCurrentLoginUserRole();

    /**
     * Same role as getCurrentLoginUserRole, but returned as an int instead of MobileChannelRole.
     */
    public int getCurrentLoginUserRoleForSDK();

    void getMicListReq();

    public boolean isInSubChannel(MobileChannelInfo channelInfo);

    public boolean isChildInSubChannel(MobileChannelInfo channelInfo);

    public void updateCurrentMobilcChannelInfo(MobileChannelInfo channelInfo);

    public long getCurrentTopSid();

    public boolean amIOwner();

    public boolean waitForLogin();

    void joinChannel(long tTopId, long tSubId, long uid);

    /**
     * Adds a channel password to the three-argument join.
     */
    void joinChannel(long tTopId, long tSubId, String pass, long uid);

    void leaveChannel();

    void kickOff(long uid);

    /**
     * Joins while carrying a multi-kick event from the session layer.
     */
    void joinChannelByKickMulti(long tTopId, long tSubId, SessEvent.ETSessMultiKick kick);

    //start update channelInfo
    public void requestChannelInfo();

    public void requestChannelInfoList();

    public void requestChannelOnline(long channelId);
    /**
     * Returns a raw LongSparseArray keyed by long; no element type is declared.
     */
    public LongSparseArray getSubChannelOnline();


    /**
     * page and pageSize step through online users.
     */
    public void requestChannelOnlineUserList(int page, int pageSize);

    /**
     * Adds an option and a startWord to the paged request; this interface does not define their
     * meaning.
     */
    public void requestChannelOnlineUserList(int page, int pageSize, String option, String startWord);

    public void reqManagerUserInfoList(List<Long> uidList);

    public void requestSubChannelInfo(String name, String password);
    //stop update channelInfo




    //start manage user
    public void changeSubChannel(long tTopId, long tSubId, boolean isBan, String password, long uid);

    /**
     * Same as the overload above, but with no password.
     */
    public void changeSubChannel(long tTopId, long tSubId, boolean isBan, long uid);

    /**
     * action switches text for uid; this interface does not say which value disables it.
     */
    public void disableText(long uid, boolean action);

    public void disableVoice(long uid, boolean action);

    /**
     * Each change2 method targets one fixed role, while changeUserRole below takes the role as an
     * int.
     */
    public void change2Member(long tTopId, long tSubId, long uid, String nick);

    public void change2Admin(long tTopId, long tSubId, long uid, String nick);

    public void change2Normal(long tTopId, long tSubId, long uid, String nick);

    public void changeUserRole(long tTopId, long tSubId, long uid, String nick, int role);
    //stop manage user





    public boolean isInBossSeat();

    public void reqChangeChannelInfo(String url, ChannelInfoParams js);

    public boolean isInBossWaiting();

    public void reqUpdateCurChannelOnlineNum();

    public long getCurrentChannelOnlineNum();

    /**
     * Paired with startInBossWaitingHeart below.
     */
    public void stopInBossWaitingHeart();

    public void startInBossWaitingHeart();

    /**
     * Reads the count for one sub-channel by subsid; getSubChannelOnline returns the whole keyed
     * collection.
     */
    public int getSubChannelOnlineCount(long subsid);


    public void micLeaveReq();

    boolean isChangSubChanneling();

    boolean getIsFirstJoin();

    void sendMessage(String message);

    boolean isVoiceShow();

    void placeOrder();

    boolean isMeLinkMai();
}
