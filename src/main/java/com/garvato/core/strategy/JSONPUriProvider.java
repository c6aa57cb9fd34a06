/*
 * Holds the message type names for channel, game role, settings and draw-game requests and replies
 * as String constants. Most come in pairs: a *_REQ whose value ends in Req, and a *_RESP whose
 * value ends in Resp. Several draw-game names exist only as responses. Each is a static final
 * String with a literal value, so Java inlines it into the classes that use it, and every
 * referencing class must be recompiled after a value changes.
 */
package com.garvato.core.strategy;

public class JSONPUriProvider {
	
	/**
	 * 手游频道
	 */
	//查询频道信息
	public static final String GET_CHNINFO_REQ = "GetChannelInfoReq";
	/**
	 * Reply name for GET_CHNINFO_REQ; most *_RESP constants below pair the same way with the *_REQ
	 * just above them.
	 */
	public static final String GET_CHNINFO_RESP = "GetChannelInfoResp";
	//通过搜完词来搜索频道
	public static final String SEARCH_CHANNEL_REQ = "SearchChannelReq";
	public static final String SEARCH_CHANNEL_RESP = "SearchChannelResp";
	//获取频道Sid
	public static final String GET_TOPSID_REQ = "GetTopSidReq";
	public static final String GET_TOPSID_RESP = "GetTopSidResp";
	//热门频道
	public static final String HOT_CHANNEL_REQ = "HotChannelReq";
	public static final String HOT_CHANNEL_RESP = "HotChannelResp";
	//获取我的频道 
	public static final String MY_CHANNELS_REQ = "MyChannelsReq";
	public static final String MY_CHANNELS_RESP = "MyChannelsResp";
	//创建频道
	public static final String SAVE_CHANNEL_REQ = "SaveChannelReq";
	/**
	 * Channel creation uses the Save names, so its reply arrives as SaveChannelResp, not under a
	 * Create name.
	 */
	public static final String SAVE_CHANNEL_RESP = "SaveChannelResp";
	//保存绑定游戏	
	public static final String SAVE_BINDGAME_REQ = "SaveBindGameReq";
	public static final String SAVE_BINDGAME_RESP = "SaveBindGameResp";
	//删除绑定游戏
	public static final String DEL_BINDGAME_REQ = "DelBindGameReq";
	public static final String DEL_BINDGAME_RESP = "DelBindGameResp";
	//判断是否已收藏了该频道
	public static final String CHECK_ISFAVORITED_REQ = "CheckIsFavoritedReq";
	public static final String CHECK_ISFAVORITED_RESP = "CheckIsFavoritedResp";
	//保存游戏角色信息
	public static final String SAVE_GAMEROLE_REQ = "SaveGameRoleReq";
	public static final String SAVE_GAMEROLE_RESP = "SaveGameRoleResp";
	//更新游戏角色信息
	public static final String UPDATE_GAMEROLE_REQ = "UpdateGameRoleReq";
	/**
	 * Updating a role has its own pair, separate from the save pair above, so the two replies are
	 * told apart by value.
	 */
	public static final String UPDATE_GAMEROLE_RESP = "UpdateGameRoleResp";
	
	/**
	 * 手游频道--end
	 */
	
	//查询游戏角色信息
	public static final String QUERY_GAMEROLE_REQ = "QueryGameRoleReq";
	public static final String QUERY_GAMEROLE_RESP = "QueryGameRoleResp";
	//删除我的游戏角色信息
	public static final String DEL_GAMEROLE_REQ = "DelGameRoleReq";
	public static final String DEL_GAMEROLE_RESP = "DelGameRoleResp";
	//查询是否存在对应游戏角色
	public static final String QUERY_ISEXISTSGAMEROLE_REQ = "QueryIsExistsGameRolesReq";
	/**
	 * Both values use the plural GameRoles even though the constant names say GAMEROLE; matching
	 * goes by the value.
	 */
	public static final String QUERY_ISEXISTSGAMEROLE_RESP = "QueryIsExistsGameRolesResp";
	//查询频道上麦人员信息
	public static final String TEAM_STATUS_REQ = "TeamStatusReq";
	/**
	 * The people on the mic in a channel are queried with the TeamStatus names, not a mic-named
	 * pair.
	 */
	public static final String TEAM_STATUS_RESP = "TeamStatusResp";
	//查询频道用户信息
	public static final String QUERY_CHNUSERINFO_REQ = "QueryChannelUserInfoReq";
	public static final String QUERY_CHNUSERINFO_RESP = "QueryChannelUserInfoResp";
	//查询管理员列表
	public static final String QUERY_ADMINS_REQ = "QueryAdminsReq";
	public static final String QUERY_ADMINS_RESP = "QueryAdminsResp";
	//查询游戏频道成员列表
	public static final String QUERY_MEMBERS_REQ = "QueryMembersReq";
	public static final String QUERY_MEMBERS_RESP = "QueryMembersResp";
	//获取收藏列表
	public static final String QUERY_FAVORITES_REQ = "QueryFavoritesReq";
	public static final String QUERY_FAVORITES_RESP = "QueryFavoritesResp";
	//查询手游热门游戏列表
	public static final String QUERY_HOTGAME_REQ = "QueryHotGameReq";
	public static final String QUERY_HOTGAME_RESP = "QueryHotGameResp";
	//查询所有游戏列表库
	public static final String QUERY_ALLGAMES_REQ = "QueryAllGamesReq";
	public static final String QUERY_ALLGAMES_RESP = "QueryAllGamesResp";
	//查询进出频道语音开关
	public static final String GET_INOUTSET_REQ = "GetInOutSetReq";
	public static final String GET_INOUTSET_RESP = "GetInoutSetResp";
	//更新进出频道语音开关
	public static final String UPDATE_INOUTSET_REQ = "UpdateInOutSetReq";
	public static final String UPDATE_INOUTSET_RESP = "UpdateInOutSetResp";
	//保存用户反馈意见
	public static final String SAVE_FEEDBACK_REQ = "SaveFeedBackReq";
	public static final String SAVE_FEEDBACK_RESP = "SaveFeedBackResp";
	
	//更新设备获客户端信息
	public static final String UP_DEVICE_REQ = "UpDeviceReq";
	public static final String UP_DEVICE_RESP = "UpDeviceResp";
	//获取系统配置信息
	public static final String QUERY_SYSCONFIG_REQ = "QuerySysConfigReq";
	public static final String QUERY_SYSCONFIG_RESP = "QuerySysConfigResp";
	
	//不常规字符串
	public static final String GET_UNCOMMONCHARACTER_REQ = "GetUncommonCharactersReq";
	public static final String GET_UNCOMMONCHARACTER_RESP = "GetUncommonCharactersResp";
	
	
	//猜画发送下麦上麦
	public static final String DRAW_USER_INOUT_REQ = "DrawUserInOutReq";
	/**
	 * The name starts with DREW, not DRAW; it is the reply paired with DRAW_USER_INOUT_REQ, so
	 * search for it under DREW_.
	 */
	public static final String DREW_USER_INOUT_RESP = "DrawUserInOutResp";
	//保存游戏房间
	public static final String SAVE_GAME_ROOM_REQ = "SaveGameRoomReq";
	public static final String SAVE_GAME_ROOM_RESP = "SaveGameRoomResp";
	
	//开始猜画请求
	public static final String DRAW_START_DRAW_GAME_REQ = "DrawStartDrawGameReq";
	public static final String DRAW_START_DRAW_GAME_RESP = "DrawStartDrawGameResp";
			
	//送音符
	public static final String DRAW_START_SEND_GIFT_RESP = "DrawStartSendGiftResp";
	//送音符
	public static final String DRAW_SEND_GIFT_REQ = "DrawSendGiftReq";
	/**
	 * Gift replies use two names: this one pairs with DRAW_SEND_GIFT_REQ, while
	 * DRAW_START_SEND_GIFT_RESP above has no request constant.
	 */
	public static final String DRAW_SEND_GIFT_RESP = "DrawSendGiftResp";
	//接受玩家积分信息
	public static final String DRAW_USER_SCORE_RESP = "DrawUserScoreResp";
	//倒计时
	public static final String DRAW_COUNT_DOWN_RESP = "DrawCountDownResp";
	//给一个人颜色
	public static final String DRAW_OPT_REQ = "DrawOptReq";
	public static final String DRAW_OPT_RESP = "DrawOptResp";
	//当前回答者
	public static final String DRAW_CUR_ANSWER_RESP = "DrawCurAnswerResp";
	//答对了提示
	public static final String DRAW_ANSWER_TIP_RESP = "DrawAnswerTipResp";
	//画点数据
	public static final String DRAW_SEND_PAHTS_RESP = "DrawSendPathsResp";
	//回答问题
	public static final String DRAW_ANSWER_REQ = "DrawAnswerReq";
	/**
	 * The answer pair only covers sending an answer; the current answerer and the correct-answer
	 * tip come under the separate response-only names above.
	 */
	public static final String DRAW_ANSWER_RESP = "DrawAnswerResp";
	//画画状态包
	public static final String DRAW_SEND_POINTS_REQ = "DrawSendPointsReq";
	/**
	 * Points go out with DRAW_SEND_POINTS_REQ, but path data also comes in under
	 * DRAW_SEND_PAHTS_RESP above, a response name with no request of its own.
	 */
	public static final String DRAW_SEND_POINTS_RESP = "DrawSendPointsResp";
	
	/**
	 * Response-only name with no matching request constant, like the score, countdown and tip
	 * names above.
	 */
	public static final String DRAW_DRAWING_USER_RESP = "DrawDrawingUserResp";
	
	//批量禁麦
	public static final String BATCH_CLOSEMIC_REQ = "BatchCloseMaiReq";
	public static final String BATCH_CLOSEMIC_RESP = "BatchCloseMaiResp";

}
