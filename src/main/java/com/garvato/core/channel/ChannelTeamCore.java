package com.garvato.core.channel;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * Core for channel invites. Results arrive through ISociatyTeamClient callbacks, not through
 * return values.
 */
public interface ChannelTeamCore extends IBaseCore {
    /**
     * 频道：发送邀请
     * <p>
     * 0。频道找队员，可以指定发送给1个或多个人、队伍。
     * 1.发送的是邀请加入频道的 Message
     * 2.给队伍发送时，先使用 SociatyGroupCore#reqMultiSociatyMemberUids 查询成员，再向每个队伍发送邀请
     * <p>
     * CoreManager.getCore(ChannelTeamCore.class).sendInvite(List<Long>,List<Long>);
     *
     * @param tids 指定的队伍Id列表
     * @param uids 指定的用户Id列表
     *             <p>
     *             结果回调方式
     *             相关的Client：ISociatyTeamClient
     *             相关的Method：onSendInviteTeamMsg2Group、onSendInviteTeamMsg2Friend
     */
    void sendInvite(List<Long> tids, List<Long> uids);
}
