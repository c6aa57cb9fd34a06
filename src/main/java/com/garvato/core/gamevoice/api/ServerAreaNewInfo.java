/*
 * Plain mutable record of one game server area; channelCount is kept as a string.
 */
package com.garvato.core.gamevoice.api;

public class ServerAreaNewInfo {

    public String areaName;
    public String channelCount;

    public String gamesLibraryId;
    public String gameAreaId;

    public boolean check;
    public boolean disable;// 是否激活(false 激活)
    public boolean hideDescription;// 是否隐藏描述
}
