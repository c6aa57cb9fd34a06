/*
 * Data holder for a mobile channel listing: ids, name and logo, online, member and admin counts,
 * the bound game name, the area, the owner uid and the list of bound games.
 */
package com.garvato.core.strategy.model;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.gamevoice.channel.MobileChannelBindGamesInfo;

import java.util.List;

@DontProguardClass
public class NewMobileChannelInfo {
    public String channelId;
    public String topSid;
    public String channelName;
    public String channelLogo;
    public long onlineUserNum;
    public long memberNum;
    public long adminNum;
    public String bindGameName;
    public String areaName; // 所属地区
    public long ownerUid;

    public List<MobileChannelBindGamesInfo> bindGames;
    @Override
    public String toString() {
        // Counts print unquoted and strings quoted. bindGames is rendered through List.toString,
        // so each element's own toString appears, and a null list prints as null.
        return "NewMobileChannelInfo{" +
                "channelId='" + channelId + '\'' +
                ", topSid='" + topSid + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelLogo='" + channelLogo + '\'' +
                ", onlineUserNum=" + onlineUserNum +
                ", memberNum=" + memberNum +
                ", adminNum=" + adminNum +
                ", bindGameName='" + bindGameName + '\'' +
                ", areaName='" + areaName + '\'' +
                ", bindGames=" + bindGames +
                ", ownerUid=" + ownerUid +
                '}';
    }
}
