/*
 * Parcelable description of a game room: creation time, room id, name, temporary top sid and uid,
 * all strings. Instances are built either directly through the public constructor or from a Parcel
 * through CREATOR. writeToParcel emits the same five strings in the order the Parcel constructor
 * reads them, so the two must change together.
 */
package com.garvato.core.strategy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 * 游戏房的信息
 */
@DontProguardClass
public class GameRoomInfo implements Parcelable {
    public String createTime;
    public String gameRoomId;
    public String roomName;
    public String tmpTopSid;
    public String uid;

    public GameRoomInfo(String createTime, String gameRoomId, String roomName, String tmpTopSid, String uid) {
        this.createTime = createTime;
        this.gameRoomId = gameRoomId;
        this.roomName = roomName;
        this.tmpTopSid = tmpTopSid;
        this.uid = uid;
    }

    /**
     * The read order must match writeToParcel field for field; a mismatch does not fail, it
     * silently puts each value into the wrong field.
     */
    protected GameRoomInfo(Parcel in) {
        createTime = in.readString();
        gameRoomId = in.readString();
        roomName = in.readString();
        tmpTopSid = in.readString();
        uid = in.readString();
    }

    public static final Creator<GameRoomInfo> CREATOR = new Creator<GameRoomInfo>() {
        @Override
        public GameRoomInfo createFromParcel(Parcel in) {
            return new GameRoomInfo(in);
        }

        @Override
        public GameRoomInfo[] newArray(int size) {
            return new GameRoomInfo[size];
        }
    };

    @Override
    public String toString() {
        // Used for logging; null fields print as 'null' inside quotes.
        return "GameRoomInfo{" +
                "createTime='" + createTime + '\'' +
                ", gameRoomId='" + gameRoomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", tmpTopSid='" + tmpTopSid + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only plain strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createTime);
        dest.writeString(gameRoomId);
        dest.writeString(roomName);
        dest.writeString(tmpTopSid);
        dest.writeString(uid);
    }
}
