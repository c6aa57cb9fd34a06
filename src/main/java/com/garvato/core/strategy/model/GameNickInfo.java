/*
 * Parcelable record of a user's in-game nickname, with the game's logo, name, role id and library
 * id and the user's uid, so it can be passed between Android components.
 */
package com.garvato.core.strategy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GameNickInfo implements Parcelable {
    public String gameLogo;
    public String gameName;
    public String gameRoleId;
    public String gameNick;
    public String gamesLibraryId;
    public long uid;

    /**
     * Reads fields in exactly the order writeToParcel writes them, five strings and then the long
     * uid; changing one order without the other shifts values into the wrong fields.
     */
    protected GameNickInfo(Parcel in) {
        gameLogo = in.readString();
        gameName = in.readString();
        gameRoleId = in.readString();
        gameNick = in.readString();
        gamesLibraryId = in.readString();
        uid = in.readLong();
    }

    /**
     * Android looks up this public static Parcelable factory by the name CREATOR when unparceling.
     */
    public static final Creator<GameNickInfo> CREATOR = new Creator<GameNickInfo>() {
        @Override
        public GameNickInfo createFromParcel(Parcel in) {
            return new GameNickInfo(in);
        }

        @Override
        public GameNickInfo[] newArray(int size) {
            return new GameNickInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gameLogo);
        dest.writeString(gameName);
        dest.writeString(gameRoleId);
        dest.writeString(gameNick);
        dest.writeString(gamesLibraryId);
        dest.writeLong(uid);
    }
}
