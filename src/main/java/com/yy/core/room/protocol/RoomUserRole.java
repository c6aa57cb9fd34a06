package com.yy.core.room.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps the JSON strings "0" to "5" by SerializedName, not by val. Keep each string equal to
 * its val when adding roles.
 */
public enum RoomUserRole {
    @SerializedName("0")
    no(0), //老板不在麦上
    @SerializedName("1")
    receiver(1),//接待
    @SerializedName("2")
    bossOnSeat(2),//老板麦上 自己也是老板  也是麦上
    @SerializedName("3")
    peiwanOnSeat(3),//别的老板麦上，自己是私聊陪玩，说明老板麦上不可能只有自己
    @SerializedName("4")
    bossOnWait(4),//老板排麦 自己也是老板 自己也在排麦
    @SerializedName("5")
    peiwanOnWait(5);//别的老板麦上，自己是私聊陪玩 别的老板排麦，自己没上麦，在等待列表，自己是陪玩

    RoomUserRole(int val){
        this.val = val;
    }

    public int val;
}
