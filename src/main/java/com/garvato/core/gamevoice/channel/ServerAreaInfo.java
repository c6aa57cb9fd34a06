package com.garvato.core.gamevoice.channel;

/**
 * 游戏区的频道
 *
 */
public class ServerAreaInfo {
	/** 游戏的包名*/
	public String gamePackage;
	/** 频道数目*/
	public String channelNum;
	/** 游戏区域*/
	public String serverArea;
	/** 隐藏描述*/
	public boolean hideDescription;
	/** 禁用*/
	public boolean disable;
	/** 选中*/
	public boolean check;
}
