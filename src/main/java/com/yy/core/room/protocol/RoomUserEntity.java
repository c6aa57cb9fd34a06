/*
 * One user row in a room list, made Parcelable for Android. writeToParcel and the Parcel
 * constructor move the same seven fields in the same order. A Parcel stores no field names, so the
 * two must stay mirrored when fields are added.
 */
package com.yy.core.room.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RoomUserEntity implements Parcelable {

    public long uid;
    public String nick;
    public String imgUrl;
    public int microphoneFlag;//麦序 1 2 3 4
    public int sex;
    public String sign;
    public int type;


    @Override
    public String toString() {
        return "RoomUserEntity{" +
                "uid=" + uid +
                ", nick='" + nick + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", microphoneFlag=" + microphoneFlag +
                ", sex=" + sex +
                ",sign =  "+sign+
                ",type =  "+type+
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes uid, nick, imgUrl, microphoneFlag, sex, sign, type, in that order. A new field must
     * be appended here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nick);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.microphoneFlag);
        dest.writeInt(this.sex);
        dest.writeString(this.sign);
        dest.writeInt(this.type);
    }

    public RoomUserEntity() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; swapping two reads of
     * the same kind would silently exchange their values.
     */
    protected RoomUserEntity(Parcel in) {
        this.uid = in.readLong();
        this.nick = in.readString();
        this.imgUrl = in.readString();
        this.microphoneFlag = in.readInt();
        this.sex = in.readInt();
        this.sign = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<RoomUserEntity> CREATOR = new Parcelable.Creator<RoomUserEntity>() {
        @Override
        public RoomUserEntity createFromParcel(Parcel source) {
            return new RoomUserEntity(source);
        }

        @Override
        public RoomUserEntity[] newArray(int size) {
            return new RoomUserEntity[size];
        }
    };
}
