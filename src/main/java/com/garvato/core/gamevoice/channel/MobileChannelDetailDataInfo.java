package com.garvato.core.gamevoice.channel;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * Ids are strings while counts are ints. bindGames stays null until assigned, so check it before
 * iterating.
 */
@DontProguardClass
public class MobileChannelDetailDataInfo {
	public String ownerUid;	// 频道所有人uid
	public String channelId;	// 频道uid
	public String channelName;	// 频道名称
	public String areaName;		// 频道区域
	public String channelLogo;	// 频道logo
	public String topSid;		// 频道id
	public String bindGameName;	// 频道关联游戏名称
	public int onlineUserNum;	// 频道在线人数
	public int adminNum;		// 该频道管理人员数量
	public int memberNum;	// 频道内置回执订阅人数
	/** 频道关联游戏数据 */
	public List<MobileChannelBindGamesInfo> bindGames;
}
