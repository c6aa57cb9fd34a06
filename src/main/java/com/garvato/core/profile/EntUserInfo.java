/*
 * Serializable value holder for one user's profile: display names, levels with their current and
 * next values, channel and room ids, and live state. Fields are public and set directly. The
 * string constants name keys for the same kinds of values, but nothing in this class reads them,
 * and toString only formats the fields.
 */
package com.garvato.core.profile;

import java.io.Serializable;

public class EntUserInfo implements Serializable {
    public static final String USER_ID = "uid";
    public static final String USERINFO_TYPE = "type";
    public static final String USERINFO_ENT_LEVEL = "entLevel";
    public static final String USERINFO_ANCHOR_LEVEL = "anchorLevel";
    public static final String USERINFO_ENT_CUR_VALUE = "entCurrent";
    public static final String USERINFO_ENT_NEXT_VALUE = "entNext";
    public static final String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";
    public static final String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";
    public static final String USERINFO_ANCHOR_NAME = "anchorName";
    public static final String USERINFO_BRIEF = "brief";
    public static final String USERINFO_MY_FLLOW_NUM = "follows";
    public static final String USERINFO_ANCHOR_ISLIVING = "isliving";
    public static final String VIDEO = "video";
    /**
     * Key names come in short and long_ pairs for the signed channel and the room id, as the
     * fields do with signCh/signChLong and roomId/roomIdLong.
     */
    public static final String USERINFO_SIGNED_CH = "signch";
    public static final String USERINFO_SIGNED_LONGCH = "long_signch";
    public static final String USERINFO_LIVING_TOPCHID = "topCid";
    public static final String USERINFO_LIVING_SUBCHID = "subCid";
    public static final String USERINFO_ROOMID = "roomid";
    public static final String USERINFO_LIVINGROOM_LONGID = "long_roomid";

    /**
     * String fields start as empty strings, not null, so formatting an untouched instance prints
     * '' rather than 'null'.
     */
    public String artName = "";
    public long uid;
    public String nickName = "";
    public int level;
    public int anthorLv;
    public int currentLv;
    public int nextLv;
    public int anthorCurrentLv;
    public int anthorNextLv;
    /**
     * Starts at 0, the same value as UserType.USER.
     */
    public int userType;
    public String signCh = "";
    public String signChLong = "";
    public String videoUrl = "";
    public String artIntroduce = "";
    public int gender = 0;
    public int careNum;
    /**
     * An int, not a boolean, so toString prints it as a number.
     */
    public int isLiving;
    public long topId = 0;//直播的顶级频道id
    public long subId = 0;//直播的子频道id
    public long roomId = 0;
    public long roomIdLong = 0;

    /**
     * Plain int codes for userType.
     */
    public static class UserType {
        public static final int USER = 0;

        public static final int ANTHOR = 1;
    }

    /**
     * Prints all 21 instance fields, with uid and userType first and string values in single
     * quotes; a string field set to null shows as 'null'.
     */
    @Override
    public String toString() {
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +
                '}';
    }
}
