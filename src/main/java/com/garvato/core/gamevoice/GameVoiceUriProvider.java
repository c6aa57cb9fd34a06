/*
 * Builds HTTP endpoint URLs for the game voice web service. Each URL starts from getHost, which
 * picks the beta host when Env's URI setting is Test or Dev and the production host otherwise.
 * Most endpoints append an .action name to the /mgvoice/app/ base, while the help page and the
 * guide page sit directly under the host. The host is chosen again on every call, so a change to
 * the Env setting affects URLs built afterwards.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.Env;

public class GameVoiceUriProvider {
    private static String getHost() {
        // Read on each call and not cached; any setting other than Test or Dev selects the
        // production host.
        if (Env.instance().getUriSetting() == Env.UriSetting.Test ||
                Env.instance().getUriSetting() == Env.UriSetting.Dev) {
            return "http://beta.gamevoice.example";
        } else {
            return "http://gamevoice.example";
        }
    }

    // ---------------- 开关值 ----------------
    public static String CONFIG_AUTO_UP = "isAutoUp";
    /**
     * Switch key names; nothing in this class reads them.
     */
    public static String CONFIG_AUTO_FEEDBACK = "isAutoFeedback";
    public static String CONFIG_AUTO_JOINM10 = "isJoinM10";
    public static String CONFIG_AUTO_JSONP = "isJsonp";

    public static String getBaseUri() {
        // Example: getPingUrl yields this base followed by ping.action, under whichever host
        // getHost picked.
        return getHost().concat("/mgvoice/app/");
    }

    // 获取帮助
    public static String getHelpUrl() {
        // Under the host directly, not under the /mgvoice/app/ base.
        return getHost().concat("/help/android-index.html");
    }

    /**
     * 检测频道是否已经被收藏
     */
    public static String getCheckFavoritedUrl() {
        // Like each endpoint below, just the base with a fixed action name appended; no query
        // parameters are added here.
        return getBaseUri().concat("checkIsFavorited.action");
    }

    /**
     * 获取用户收藏的频道列表
     */
    public static String getFavorChannelsUrl() {
        return getBaseUri().concat("queryFavoriteChannelListByUid.action");
    }

    /**
     * 获取游戏叫什么名字
     */
    public static String getFindGameNameUrl() {
        return getBaseUri().concat("queryGameNames.action");
    }

    /**
     * 获取在日期 banner
     */
    public static String getBannerUrl() {
        return getBaseUri().concat("getInDateBannerList.action");
    }

    /**
     * 获取游戏库
     */
    public static String getGameLibraryUrl() {
        return getBaseUri().concat("queryAllGamesLibrary.action");
    }

    /**
     * 获取我的游戏
     */
    public static String getMyGameUrl() {
        return getBaseUri().concat("queryMyGameByUid.action");
    }

    /**
     * 获取游戏大区
     */
    public static String getGameAreaUrl() {
        return getBaseUri().concat("queryGameAreaByGameList.action");
    }

    /**
     * 验证军团创建条件
     */
    public static String validCreateSociatyUrl() {
        // Checks the create-guild conditions; saveGuild.action below performs the creation.
        return getBaseUri().concat("validateCreateGuild.action");
    }

    /**
     * 创建军团
     */
    public static String createSociatyUrl() {
        return getBaseUri().concat("saveGuild.action");
    }

    /**
     * 搜索军团
     */
    public static String searchSociatyUrl() {
        return getBaseUri().concat("search.action");
    }

    /**
     * 获取军团小队
     */
    public static String getSociatyTeamUrl() {
        return getBaseUri().concat("getGuildTeam.action");
    }

    /**
     * 获取军团信息
     */
    public static String getSociatyInfoUrl() {
        return getBaseUri().concat("getGuild.action");
    }

    /**
     * 获取军团成员
     */
    public static String getSociatyMemberListUrl() {
        return getBaseUri().concat("queryGuildMembers.action");
    }


    public static String getGuideSettingUrl() {
        // Under the host rather than the app base, like the help page.
        return getHost().concat("/voiceball");
    }


    public static String getQuerySysConfigUrl() {
        return getBaseUri().concat("querySysConfig.action");
    }

    public static String getPingUrl() {
        return getBaseUri().concat("ping.action");
    }

    /**
     * 创建小队
     */
    public static String getCreateTeamUrl() {
        return getBaseUri().concat("saveGuildTeam.action");
    }

    /**
     * 根据sid获取小队信息
     */
    public static String getTeamBySidUrl() {
        return getBaseUri().concat("getGuildTeamBySid.action");
    }

    /**
     *  请求 将玩家踢出小队
     */
    public static String getKickTeamUserUrl() {
        return getBaseUri().concat("kickTeamUser.action");
    }

    /**
     * 请求 将一些玩家踢出小队
     */
    public static String getKickTeamUsersUrl() {
        // Batch form of kickTeamUser.action above.
        return getBaseUri().concat("kickTeamUsers.action");
    }



    /**
     * 获取 军团成员uid列表
     */
    public static String getSociatyMemberUidListUrl() {
        return getBaseUri().concat("queryGuildUids.action");
    }

    /**
     * 获取 批量军团uids
     */
    public static String getSociatysMemberUidListUrl() {
        return getBaseUri().concat("queryGuildsUids.action");
    }
    /**
     * 请求 设置军团的消息接收模式
     */
    public static String getSociatyUpdateMsgRecvModeUrl() {
        // Returns the same endpoint as getNotifyRecvModeUrl.
        return getBaseUri().concat("updateMsgRecvMode.action");
    }

    /**
     * 请求 通知加入军团
     */
    public static String getNotifyJoinSociatyUrl() {
        return getBaseUri().concat("saveGuildMember.action");
    }

    /**
     * 请求 通知退出军团
     */
    public static String getNotifyQuitSociatyUrl() {
        return getBaseUri().concat("deleteGuildMember.action");
    }

    /**
     * 请求 通知踢出军团
     */
    public static String getNotifyKickOutSociatyUrl() {
        return getBaseUri().concat("deleteGuildMemberByAdmin.action");
    }

    /**
     * 请求 通知成员角色改变
     */
    public static String getNotifyUpdateRoleUrl() {
        return getBaseUri().concat("updateGuildMemberRole.action");
    }

    /**
     * 请求 通知成员角色批量改变
     */
    public static String getNotifyUpdateGuildMembersRoleUrl() {
        // Batch form of updateGuildMemberRole.action above.
        return getBaseUri().concat("updateGuildMembersRole.action");
    }

    /**
     * 请求 通知成员消息设置改变
     */
    public static String getNotifyRecvModeUrl() {
        return getBaseUri().concat("updateMsgRecvMode.action");
    }

    /**
     * 请求 消息设置
     */
    public static String getRecvModeUrl() {
        // Reads the receive mode; updateMsgRecvMode.action above changes it.
        return getBaseUri().concat("queryGuildMsgRecvMode.action");
    }

    /**
     * 请求 修改军团信息
     */
    public static String getUpdateSociatyInfoUrl() {
        return getBaseUri().concat("updateGuild.action");
    }

    /**
     * 请求 批量修改军团信息
     */
    public static String getUpdateSociatyGamesUrl() {
        return getBaseUri().concat("updateAllGuildGames.action");
    }

    /**
     * 请求 查询军团logo
     */
    public static String getQuerySociatyLogoUrl() {
        return getBaseUri().concat("queryGuildsLogo.action");
    }
    /**
     * 请求 设置军团在线状态
     */
    public static String getSociatyActiveUrl() {
        return getBaseUri().concat("guildMemberActive.action");
    }

    /**
     * 请求 获取热门军团信息
     */
    public static String getHotSociatiesUrl() {
        return getBaseUri().concat("queryHotGuilds.action");
    }

    /**
     * 请求 上报频道活跃度信息
     */
    public static String reportChannelActiveUrl() {
        return getBaseUri().concat("saveChannelStat.action");
    }
    

    /**
     * 请求 批量添加军团成员
     */
    public static String getAddSociatyMembersUrl() {
        // Batch add; saveGuildMember.action serves the single-member case.
        return getBaseUri().concat("saveGuildMembers.action");
    }
    /**
     * 请求 批量删除军团成员
     */
    public static String getRemoveSociatyMembersUrl() {
        // Batch delete; deleteGuildMember.action and deleteGuildMemberByAdmin.action serve single
        // members.
        return getBaseUri().concat("deleteGuildMembers.action");
    }


    public static String getDismissSociatyUrl() {
        return getBaseUri().concat("deleteGuild.action");
    }

    // 保存小队头像
    public static String getTeamMembersIconUrl() {
        return getBaseUri().concat("saveTeamSudoku.action");
    }


    //  批量获取小队
    public static String getTeamsByCountersigns() {
        return getBaseUri().concat("queryGuildTeamsByCountersigns.action");
    }

    //小队坐标上报
    public static String getDotPositionUrl() {
        // Endpoint name is upBaseData.action.
        return getBaseUri().concat("upBaseData.action");
    }

}
