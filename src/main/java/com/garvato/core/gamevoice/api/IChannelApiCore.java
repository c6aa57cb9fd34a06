/*
 * Declares the channel API core, covering channel lists, game libraries and areas, hot rankings
 * and banners, search, admin and member lists, online users, game binding and channel creation.
 * Every method except isGameExistSync returns void, so their results do not come back from the
 * call itself. topSid is passed as a String in reqAdminList, reqMemberList, the bind-game methods
 * and queryMobileChannelInfo, but as a long in queryChannelOnlineUserInfos and checkCollectState,
 * so callers convert it to suit each method.
 */
package com.garvato.core.gamevoice.api;

import com.garvato.core.IBaseCore;

import java.util.LinkedList;
import java.util.List;

/**
 * 频道API
 */
public interface IChannelApiCore extends IBaseCore {

    /**
     * 个人频道列表
     *
     * @param isRefresh
     */
    public void getPersonalChannels(boolean isRefresh);

    /**
     * Takes a numeric uid, while saveOrDeleteMyGame and deleteOneMyGame identify games by String
     * gameId.
     */
    public void queryMyGameByUid(long uid);

    /**
     * 获取手游分类（全部游戏）
     */
    public void queryAllGamesLibrary();

    /**
     * 通过游戏库id获取游戏列表
     *
     * @param gamesLibaryId
     * @param pageNumber
     */
    public void queryGameAreaByGameList(String gamesLibaryId, String isAll, int pageNumber, boolean isIncludeGameRole,
                                        int pageSize);

    /**
     * Same parameters as the overload above plus a trailing extra String.
     */
    public void queryGameAreaByGameList(String gamesLibaryId, String isAll, int pageNumber, boolean isIncludeGameRole,
                                        int pageSize, String extra);

    public void queryHotGameList();

    /**
     * Takes the same five parameters as the first queryGameAreaByGameList overload.
     */
    public void queryGameAreaByGameListWithChanStat(String gamesLibaryId,
                                                    String isAll,
                                                    int pageNumber,
                                                    boolean isIncludeGameRole,
                                                    int pageSize);

    /**
     * 通过gamesLibaryId及页码获取频道列表
     *
     * @param gamesLibaryId
     * @param isAll
     * @param pageNumber
     * @param isIncludeGameRole 是否包含游戏权限的频段
     */
    public void queryMobileChannelListByGameId(String gamesLibaryId, String isAll, int pageNumber,
                                               boolean isIncludeGameRole);

    /**
     * 通过gameName和关键字搜索频道名匹配的群
     *
     * @param key
     * @param pageNumber
     */
    public void queryMobileChannelMatchGamesListByGameName(String key, int pageNumber);

    /**
     * 获取频道热房间榜
     */
    public void getHotChannelRank();

    /**
     * 获取频道热门轮播图
     *
     */
    public void getBannerData();

    /**
     * 获取热门频道和轮播图数据
     */
    public void getHotChannelBannerData();


    /**
     * 获得热门频道列表
     */
    public void reqChannelChartList();


    /**
     * Keyed by a long uid rather than the String ids most channel calls take.
     */
    public void reqAllMyChannelList(long uid);


    /**
     * 查找关键字搜索频道返回查询结果
     *
     * @param serchKey
     */
    public void reqTopSidBySearchKey(String serchKey);

    /**
     * Two-argument form that adds an isDefaultSearch flag to the documented one-argument search.
     */
    public void reqTopSidBySearchKey(final String key, boolean isDefaultSearch);

    /**
     * 请求管理员列表
     *
     * @param topSid
     * @param pageNo
     * @param pageCount
     * @param isRefresh
     */
    public void reqAdminList(String topSid, int pageNo, int pageCount, boolean isRefresh);

    /**
     * Same parameters as reqAdminList, including the isRefresh flag.
     */
    public void reqMemberList(String topSid, int pageNo, int pageCount, boolean isRefresh);


    /**
     * LinkedList overload; the List overload below also lets the caller name the methods that get
     * notified.
     */
    public void queryChannelOnlineUserInfos(long topSid, LinkedList<Long> uids);

    /**
     * callMethodSuccess, callMethodFail and callMethodError name the IGameVoiceClient methods
     * notified with the result.
     */
    public void queryChannelOnlineUserInfos(long topSid, List<Long> uids,
                                            String callMethodSuccess, String callMethodFail, String callMethodError);

    /**
     * 频道绑定游戏
     *
     * @param topSid
     * @param gameId
     * @param gameName
     * @param serverId
     */
    public void addMobileChannelBindGame(String topSid, String gameId, String gameName, String serverId);

    /**
     * Counterpart of addMobileChannelBindGame, without the gameName argument.
     */
    public void removeMobileChannelBindGame(String topSid, String gameId, String serverId);

    /**
     * The only method here that returns a value, a boolean for the given game name.
     */
    public boolean isGameExistSync(String gameName);

    /**
     * The save-or-delete choice is carried by the int flag.
     */
    public void saveOrDeleteMyGame(String gameId, int flag);

    /**
     * 保存手游副频道
     *
     * @param topSid
     * @param bindGames
     */
    public void saveBindGame(String topSid, String bindGames);

    public void deleteOneMyGame(String gameId);

    /**
     * Here the save-or-delete choice is passed as the String isSave, not as a boolean or an int.
     */
    public void saveOrDelBindGameArea(String gameId, String gameAreaId, String isSave);

    /**
     * 删除个人绑定游戏频道
     *
     * @param topSid
     * @param bindGames
     */
    public void delBindGame(String topSid, String bindGames);

    /**
     * Takes a single search key with no page number, unlike
     * queryMobileChannelMatchGamesListByGameName.
     */
    public void searchMobileChannelBySearchKey(String searchKey);

    public void validateCreateChannel(long uid);


    public void updateMyRole();


    /**
     * 创建新频道
     *
     * @param channelName
     * @param gameName
     * @param uid
     */
    public void createMobileChannel(String channelName, String gameName, long uid);

    /**
     * 根据频道topsid查询主频道基础信息
     *
     * @param topSid
     */
    public void queryMobileChannelInfo(String topSid);

    /**
     * Takes topSid as a long, unlike queryMobileChannelInfo, which takes it as a String.
     */
    public void checkCollectState(long topSid);

    /**
     * The operation is chosen by the String operFlag, and the main channel id is also passed as a
     * String.
     */
    public void opMobileChannelBindGameServerArea(String channelMainId,
                                                  String gameId,
                                                  String areaId,
                                                  String operFlag);
}
