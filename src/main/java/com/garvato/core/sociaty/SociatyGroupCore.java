package com.garvato.core.sociaty;

import com.garvato.core.IBaseCore;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.sociaty.vo.SociatyMemberRole;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Group-level operations for the current user, covering membership, admins, join requests, pinning
 * and do-not-disturb.
 */
public interface SociatyGroupCore extends IBaseCore {

    /**
     * 登录成功获取我的所有群
     */
    void queryAllSociaty();

    /**
     * Reads from a local cache only, so the result can lag behind the server.
     */
    long getSociatyOwnerIdByCache(long sid);

    /**
     * 创建群
     */
    void createSociaty(String sociatyName,List<String> userlist, String secondarySociatyName,boolean isAnonymity);

    /**
     * 更新群名信息
     *
     * @param sociaty 群信息
     */
    void updateSociaty(SociatyInfo sociaty);

    /**
     * 更新群Logo
     *
     * @param sociatyId 群id
     * @param logoUrl   群LogoUrl
     */
    void updateLogo(long sociatyId, String logoUrl);

    /**
     * 解散群
     */
    void reqDismissSociaty(long sociatyId, String message);

    /**
     * 加入群
     */
    void reqJoinSociaty(long sociatyId, String authMsg, String nick);

    /**
     * 查询加群申请列表
     *
     * @param groupId 群ID
     * @param offset  显示数据的偏移量
     * @param limit   每页显示的记录条数
     */
    void queryJoinSociatyReq(long groupId, long offset, long limit);

    /**
     * Asks for the number of join requests of this group that are still waiting.
     */
    void queryJoinWaitingReqNum(long groupId);

    /**
     * 同意加群
     */
    void approveJoinSociaty(long nodifiedSid, long nodifiedUid);

    /**
     * 拒绝加群
     */
    void rejectJoinSociaty(long nodifiedSid, long nodifiedUid);

    void quitSociaty(long groupId);

    void kickOffMember(long remoteUid, long groupId);

    void kickOffMembers(long groupId, Collection<Long> uids);

    void querySociatyDetails(long remoteGroupId, Object callbackTag);

    /**
     * The owner id is passed in by the caller rather than looked up.
     */
    boolean hasAdminPower(long uid, long sociatyOwnerId);

    /**
     * 判断群是置顶
     *
     * @param sociatyId
     * @param leaderId
     * @return
     */
    boolean isSociatyTop(long sociatyId, long leaderId);

    /**
     * index and sociatyId are separate arguments. enable turns pinning on or off.
     */
    void setSociatyMsg2TopState(long index, long sociatyId, boolean enable);

    /**
     * Returns Integer entries even though channel ids elsewhere are long.
     */
    List<Integer> getSociatyMsg2TopList(long channelId);

    /**
     * @param sid 所要设置的群ID
     * @return 是否免打扰, true:免打扰, false:不免打扰
     */
    boolean isFreeDisturbing(long sid);

    /**
     * 设置/获取群消息 免打扰
     * @param sid
     * @param freeDisturbing true:免打扰, false:不免打扰,会收到消息
     */
    void setFreeDisturbing(long sid, boolean freeDisturbing);


    /**
     * 获取群的所有成员ID列表
     * @param sid 群ID
     * @return 全部成员
     */
    Collection<Long> getSociatyMemberUids(long sid);

    /**
     * 获取群的所有成员ID列表(去重）
     * @param sid 群ID
     * @return 全部成员
     */
    Collection<Long> getSociatyMemberUidsDeduplication(long sid);

    /**
     * sidSet carries the group ids as one string. needList is passed through with the request.
     */
    void reqSociatyMemberUids(String sidSet, long anchorId, boolean needList);

    /**
     * selectUids limits which members come back for the groups in sidSet.
     */
    void reqMultiSociatyMemberUids(String sidSet, List<Long> selectUids);

    /**
     * 是否我的群
     * @param channelId 群ID
     * @return true：是，false：其它语音群
     */
    boolean isMySociaty(long channelId);

    /**
     * Overload that decides from a channel info map keyed by Integer.
     */
    boolean isMySociaty(Map<Integer, ?> channelInfos);

    /**
     * 是否是我的群
     * @param sociaty
     * @return
     */
    boolean isMySociaty(SociatyInfo sociaty);

    /**
     * 设置管理员
     * @param sid 群ID
     * @param remoteUid 被设置的成员ID
     */
    void appointAdmin(long sid, long remoteUid);

    /**
     * 设置一群管理员
     * @param sid 群ID
     * @param remoteUids 被设置的成员ID列表
     */
    void appointAdmins(long sid,  Collection<Long> remoteUids);

    /**
     * 撤销一个管理员
     * @param sid 群ID
     * @param remoteUids 撤销管理员的ID
     */
    void revokeAdmin(long sid,  long remoteUids);

    /**
     * 撤销一群管理员
     * @param sid 群ID
     * @param remoteUids 撤销管理员的ID列表
     */
    void revokeAdmins(long sid,  Collection<Long> remoteUids);

    /**
     * 获取成员权限
     * @param sid
     * @param uid
     * @return
     */
    SociatyMemberRole getMemberRoleByCache(long sid, long uid);

    /**
     * 请求邀请人入群
     * @param sid 群ID
     * @param uids 邀请人的id的列表
     * @param sociatyName 群名称
     * @param publicId
     * @param size
     */
    void reqInviteMembers2Sociaty(long sid, Collection<Long> uids, String sociatyName, String publicId, Integer size);

    /**
     * 获取群成员角色信息
     */
    void reqSociatyRoleList(long sid);


    /**
     * 获取群禁言信息
     * @param sid
     * @param uid
     * @return
     */
    ImGroupInfo getGroupBannedInfo(long sid, long uid);

    /**
     * 是否可以创建群
     */
    boolean canCreateSociaty();

}
