package com.garvato.core.sociaty;

import com.garvato.core.IBaseCore;

import java.util.Collection;
import java.util.List;

/**
 * Group and team requests. Every method returns void, so no result comes back through the return
 * value.
 */
public interface SociatyApiCore extends IBaseCore {

    /**
     * 踢出团队成员
     * @param channelId 团队ID
     * @param sociatyId 群ID
     * @param uid       被踢的成员ID
     */
    void kickTeamUser(long channelId, long sociatyId, long uid);

    /**
     * 踢出团队成员
     * @param channelId 团队ID
     * @param sociatyId 群ID
     * @param uids       被踢的成员IDs
     */
    void kickTeamUsers(long channelId, long sociatyId, String uids);

    /**
     * anchorId and nick are passed separately from the SociatyInfo.
     */
    void createSociaty(SociatyInfo sociaty, long anchorId, String nick);

    /**
     * Search results are paged by pageNo and pageSize.
     */
    void searchSociaty(String keyword, int pageNo, int pageSize);

    void searchMember(String keyword, long sociatyId);

    /**
     * 新增群成员
     * @param sid 群id
     */
    void reqAddSociatyMembers(long sid, long uid, String nick);

    /**
     * 删除群成员
     * @param sid
     * @param uid
     * @param nick
     */
    void reqRemoveSociatyMembers(long sid, long uid, String nick);

    /**
     * 获取群成员ID列表
     * @param sid
     */
    void reqMemberList(long sid);

    /**
     * 群列表信息模式
     * @param uid              用户ID
     */
    void reqSociatyInfo(final long sid, long uid, String sociatyName, final long aliasId, final String logoUrl,
                        final int logoIndex, final long updateTimestamp);

    /**
     * 申请团队
     * @param passWord
     */
    void reqTeamsByCountersigns(Collection<String> passWord);

    void reqHotSociaty();

    void reqCreateSociatyAbility(long uid);

    void notifyJoinSociaty(long sid, long uid, String nick);

    /**
     * join is a boxed Boolean, so callers may pass null. Implementations must check before
     * unboxing.
     */
    void updateSociatyInfo(long sociatyId, long uid, String logoUrl, String sociatyName, Boolean join);

    void reqDismissSociaty(long sid);

    /**
     * 创建团队
     * @param sid  群id
     * @param teamName 团体名称
     * @param passWord 密码
     */
    void createTeam(long sid, String teamName, String passWord);

    void notifyQuitSociaty(long sid, long uid, String nick);

    /**
     * 获取群列表的群成员ID列表
     * @param sidSet 群id列表
     */
    void reqSociatyMemberUids(String sidSet, long anchorId, boolean needList);

    /**
     * 获取群群成员列表
     * @param sid         群ID
     * @param selectUids  它的版本是不会分页、会反回所有成员的，该参数指定此次返回的成员列表
     */
    void reqSociatysMemberUids(String sid, List<Long> selectUids, boolean needList);

    /**
     * sid, uid and operatorUid are three separate ids.
     */
    void notifyKickOutSociaty(long sid, long uid, String nickName, long operatorUid);

    void reportChannelActive(long sid, long cid);

    /**
     * 获取群消息模式
     * @param channelId
     */
    void getMsgMode(long channelId);

    /**
     * 获取频道消息模式变动通知
     * @param cid    频道id
     * @param sid    群id
     * @param ssid    频道cid
     */
    void notifyUpdateMsgMode(long cid, long sid, String ssid, int msgMode);

    /**
     * 频道有人发消息
     * @param cid    频道id
     */
    void notifySociatyActive(long cid);

    /**
     * Takes a collection of group ids in one request.
     */
    void reqSociatyLogos(Collection<Long> sidSet);

    void updateMsgPushRecvMode(long sid, long uid, boolean needList);

    void reqSociatyTeamBySid(long sid);

    void reqSociatyTeamBySign(String sign);

    /**
     * op_userid and sssid are used as named. onOff selects between the two directions of the
     * change.
     */
    void notifyUpdateGuildMembersRole(long sid, long op_userid, String sssid,boolean onOff);

    /**
     * isAdd chooses between adding and removing the role.
     */
    void notifyUpdateRole(long sid, long uid, String sssid, long channelid, boolean isAdd);

    /**
     * uids names the members whose icons are requested within this sid and channelid.
     */
    void reqTeamMembersIcon(long sid, long channelid, List<Long> uids);
}
