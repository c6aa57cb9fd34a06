/*
 * Describes one game bound to a channel, including its game areas; MobileChannelDetailDataInfo
 * holds a list of these.
 */
package com.garvato.core.gamevoice.channel;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MobileChannelBindGamesInfo {
/** 关联游戏ID*/
public String bindGameId;
/** 关联游戏logo*/
public String bindGameLogo;
/**	关联游戏名称*/
public String bindGameName;
/** 游戏区域列表*/
public List<MobileChannelGameAreaInfo> gameAreas;
/** 关联来自的游戏数据ID*/
public String gamesLibraryId;
}
