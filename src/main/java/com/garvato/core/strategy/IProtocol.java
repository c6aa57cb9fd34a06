package com.garvato.core.strategy;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * Channel, game-list and config requests. Every method except getHttpSys returns void, so results
 * come back through client callbacks, not return values. ProtocolCore sends each call either to
 * the HTTP cores or to IServiceApiCore, depending on its httpStrategy flag. Some calls first check
 * the network and, with none, only notify onGetNoNetwork.
 */
public interface IProtocol extends IBaseCore {
	/**
	 * 查询频道信息
	 * @param topSid
	 */
	public void queryMobileChannelInfo(String topSid);
	/**
	 * 根据搜索关键字搜索出频道列表
	 * @param searchKey
	 */
	public void searchMobileChannelBySearchKey(String searchKey);
	
	/**
	 * 查询出顶部频道sid
	 */
	public void reqTopSidBySearchKey(String searchKey, boolean isSearchMatch);

	/**
	 * 查询当前直播频道信息
	 * @param isFailNotify
	 * @param topSid
	 */
	public void queryCurrentMobileChannelInfo(boolean isFailNotify, long topSid);

	/**
	 * 查询手游后台给出的频道付费等信息
	 */
	public void getHotChannelBannerData();

	/**
	 * 获取广场热门频道列表
	 */
	public void getHotChannelRank();

	/**
	 * 获取广场banner列表信息
	 */
	public void getBannerData();
	
	/**
	 * 查询所有我的频道
	 * @param yyUid
	 */
	public void queryAllMyChannel(long yyUid);
	
	/**
	 * 获取频道列表
	 * @param refreshTime
	 */
	public void queryChannelList(long refreshTime);
	
	/**
	 * 查询收藏的频道
	 * @param isPassive
	 */
	public void queryFavoritesChannel(boolean isPassive);
	
	/**
	 * 检查是否收藏了该频道
	 * @param sid
	 */
	public void checkCollectState(long sid);
	
	/**
	 * 查询指定频道管理员列表
	 * @param topSid
	 * @param pageNo
	 * @param pageSize
	 * @param isRefresh
	 */
	public void queryAdminList(String topSid, int pageNo, int pageSize, boolean isRefresh);
	
	/**
	 * 查询指定频道成员列表
	 * @param topSid
	 * @param pageNo
	 * @param pageSize
	 * @param isRefresh
	 */
	public void queryMemberList(String topSid, int pageNo, int pageSize, boolean isRefresh);
	
	/**
	 * 查询频道在线用户列表
	 * @param topSid
	 */
	public void queryChannelOnlineUserInfos(long topSid,List<Long> uidList, String callMethodSuccess, String callMethodFail, String callMethodError);
	/**
	 * 获取手游热门游戏列表
	 */
	public void queryHotGameList();
	/**
	 * 获取所有游戏列表
	 */
	public void queryAllGamesLibrary();
	
	/**
	 * 查询当前频道的进出频道语音设置，0表示关闭，1表示开启
	 * @param uid
	 */
	public void queryCurInOutChannelSetting(long uid);
	
	
	/**
	 * 更新当前频道的进出频道语音设置
	 * @param uid
	 * @param iStatus
	 */
	public void updateInOutSet(long uid,int iStatus);
	

	/**
	 * 创建手游频道
	 * @param channelName
	 * @param bindGames
	 * @param uid
	 */
	public void createMobileChannel(String channelName, String bindGames,
			long uid);
	
	/**
	 * 保存绑定游戏
	 * @param topSid
	 * @param bindGames
	 */
	public void saveBindGame(String topSid, String bindGames);
	
	/**
	 * 移除绑定游戏
	 * @param topSid
	 * @param bindGames
	 */
	public void delBindGame(String topSid, String bindGames);
	
	/**
	 * 发送反馈意见
	 * @param type
	 * @param info
	 * @param uid
	 */
	public void saveFeedBack(String type, String info, long uid);
	
	/**
	 * 查询不常规特殊字符串
	 */
	public void queryUncommonChar();
	/**获取系统配置
	 * @return
	 */
	public boolean getHttpSys();
	
	/**获取系统配置接口
	 */
	public void querySysConfig();
	
	/**
	 * ProtocolCore has no HTTP route for this call and no network check. It always forwards the
	 * arguments, in order, to the service core.
	 */
	public void batchCloseMic(String topSid, String subSid, String uid);

}
