/*
 * Describes a game entry with its weight, logo, name, library id and the pinyin of its name.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;

/**
 * 游戏信息
 */
@DontProguardClass
public class NewGameInfo {
    public int weight; // 游戏权重
    public String gameLogo;
    public String gameName;
    public String gamesLibraryId;
    public String pingyin; // 游戏名称的拼音
}
