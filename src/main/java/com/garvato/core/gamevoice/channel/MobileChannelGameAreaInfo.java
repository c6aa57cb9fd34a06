/*
 * Describes one area of a bound game; MobileChannelBindGamesInfo keeps these in its gameAreas
 * list.
 */
package com.garvato.core.gamevoice.channel;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MobileChannelGameAreaInfo {
	/** 关联游戏分区ID*/
	public String bindGameAreaId;
	/** 分区名称*/
	public String areaName;
	/** YY分区ID*/
	public String gameAreaId;
	/** 频道YY ID*/
	public String topSid;
}
