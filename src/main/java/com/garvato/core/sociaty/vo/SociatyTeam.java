/*
 * Parcelable team record filled by the team queries. Ids and display data are strings, alongside
 * an int status where STATUS_OK (0) means valid and STATUS_INVAILD (1) invalid, a long teamTopSid
 * and an int teamType. SociatyTeamStatusCoreImpl keys its cache by countersign, parses svcGroupId
 * to join or leave an SVC group, and changes status in place on the cached object. Equality uses
 * only countersign, groupId, guildTeamId and uid, so two copies that differ in status or names
 * compare equal.
 */
package com.garvato.core.sociaty.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 * 俱乐部--队伍实体
 */
@DontProguardClass
public class SociatyTeam implements Parcelable {

    /**
     * 有效
     */
    public static final int STATUS_OK = 0;
    /**
     * 无效
     */
    public static final int STATUS_INVAILD = 1;

    /**
     * 团队唯一ID
     */
    public String countersign;
    /**
     * 队伍创建时间
     */
    public String createTime;
    /**
     * 队伍所属的Group ID
     */
    public String groupId;
    /**
     * 俱乐部队伍ID
     */
    public String guildTeamId;
    /**
     * 队伍总在线人数
     */
    public String onlines;
    /**
     * 队伍玩法
     */
    public String playMode;
    /**
     * 队伍名称
     */
    public String teamName;
    /**
     * 团队语音ID
     */
    public String tmpTopSid;
    /**
     * 队伍队长的Uid
     */
    public String uid;
    /**
     * 队伍游戏库ID
     */
    public String gamesLibraryId;
    /**
     * 队伍游戏名称
     */
    public String gameName;
    /**
     * 队伍游戏Logo
     */
    public String gameLogo;
    /**
     * 队伍SVCGroup
     */
    public String svcGroupId;
    /**
     * 队伍是否有效
     */
    public int status;
    /**
     * 实际使用到的TopSid
     */
    public long teamTopSid;

    /**
     * Defaults to 0 and is written last in the Parcel.
     */
    public int teamType = 0;


    public SociatyTeam() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: thirteen strings, then the
     * status int, the teamTopSid long and the teamType int.
     */
    public SociatyTeam(Parcel in) {
        countersign = in.readString();
        createTime = in.readString();
        groupId = in.readString();
        guildTeamId = in.readString();
        onlines = in.readString();
        playMode = in.readString();
        teamName = in.readString();
        tmpTopSid = in.readString();
        uid = in.readString();
        gamesLibraryId = in.readString();
        gameName = in.readString();
        gameLogo = in.readString();
        svcGroupId = in.readString();
        status = in.readInt();
        teamTopSid = in.readLong();
        teamType = in.readInt();
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR.
     */
    public static final Creator<SociatyTeam> CREATOR = new Creator<SociatyTeam>() {
        @Override
        public SociatyTeam createFromParcel(Parcel in) {
            return new SociatyTeam(in);
        }

        @Override
        public SociatyTeam[] newArray(int size) {
            return new SociatyTeam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor. A new field goes at the same
        // position in both.
        dest.writeString(countersign);
        dest.writeString(createTime);
        dest.writeString(groupId);
        dest.writeString(guildTeamId);
        dest.writeString(onlines);
        dest.writeString(playMode);
        dest.writeString(teamName);
        dest.writeString(tmpTopSid);
        dest.writeString(uid);
        dest.writeString(gamesLibraryId);
        dest.writeString(gameName);
        dest.writeString(gameLogo);
        dest.writeString(svcGroupId);
        dest.writeInt(status);
        dest.writeLong(teamTopSid);
        dest.writeInt(teamType);
    }

    @Override
    public String toString() {
        return "SociatyTeam{" +
                "countersign='" + countersign + '\'' +
                ", createTime='" + createTime + '\'' +
                ", groupId='" + groupId + '\'' +
                ", guildTeamId='" + guildTeamId + '\'' +
                ", onlines='" + onlines + '\'' +
                ", playMode='" + playMode + '\'' +
                ", teamName='" + teamName + '\'' +
                ", tmpTopSid='" + tmpTopSid + '\'' +
                ", uid='" + uid + '\'' +
                ", gamesLibraryId='" + gamesLibraryId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameLogo='" + gameLogo + '\'' +
                ", svcGroupId='" + svcGroupId + '\'' +
                ", status=" + status +
                ", teamTopSid=" + teamTopSid +
                ", teamType=" + teamType +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Null-safe comparison of four identity fields. status, svcGroupId and the display fields
        // are ignored.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SociatyTeam that = (SociatyTeam) o;

        if (countersign != null ? !countersign.equals(that.countersign) : that.countersign != null)
            return false;
        if (groupId != null ? !groupId.equals(that.groupId) : that.groupId != null)
            return false;
        if (guildTeamId != null ? !guildTeamId.equals(that.guildTeamId) : that.guildTeamId != null)
            return false;
        // True when both uids are null or both are equal.
        return !(uid != null ? !uid.equals(that.uid) : that.uid != null);
    }

    @Override
    public int hashCode() {
        // Built from the same four fields as equals, so equal teams hash alike in maps and sets.
        int result = countersign != null ? countersign.hashCode() : 0;
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        result = 31 * result + (guildTeamId != null ? guildTeamId.hashCode() : 0);
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        return result;
    }
}
