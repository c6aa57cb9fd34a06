/*
 * Holds a team and an invite flag and turns them into the share message text. It is Parcelable so
 * it can travel inside an Intent or Bundle. writeToParcel and the Parcel constructor must write
 * and read the fields in the same order: team first, then the invite flag as a byte.
 */
package com.yy.peiwan.ui.sociaty.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garvato.core.sociaty.vo.SociatyTeam;

/**
 * What is shared when a team is shared: the team, and whether it is an invitation to join it.
 * getShareText is the message sent to each chosen friend.
 */
public class TeamShareContent implements Parcelable {

    private final SociatyTeam team;
    private final boolean invite;

    public TeamShareContent(SociatyTeam team, boolean invite) {
        this.team = team;
        this.invite = invite;
    }

    /**
     * Joins three parts: an invite or share prefix, the team name in brackets when present, and a
     * countersign clause when present. A null team gives an empty string. A team with neither
     * field set gives the prefix alone. For a team named Alpha with countersign 42 and invite
     * false, the result is the share prefix, then 【Alpha】, then the clause ending in 42.
     */
    public String getShareText() {
        if (team == null) {
            return "";
        }
        String name = TextUtils.isEmpty(team.teamName) ? "" : "【" + team.teamName + "】";
        String sign = TextUtils.isEmpty(team.countersign) ? "" : "，暗号：" + team.countersign;
        return (invite ? "邀请你加入组队" : "分享组队") + name + sign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(team, flags);
        // Stored as a single byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (invite ? 1 : 0));
    }

    protected TeamShareContent(Parcel in) {
        // SociatyTeam's class loader is passed so the framework can find the app class when
        // rebuilding the team.
        team = in.readParcelable(SociatyTeam.class.getClassLoader());
        invite = in.readByte() != 0;
    }

    public static final Creator<TeamShareContent> CREATOR = new Creator<TeamShareContent>() {
        @Override
        public TeamShareContent createFromParcel(Parcel in) {
            return new TeamShareContent(in);
        }

        @Override
        public TeamShareContent[] newArray(int size) {
            return new TeamShareContent[size];
        }
    };
}
