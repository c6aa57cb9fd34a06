/*
 * The user's room state returned by MyChannelInfoRsp, made Parcelable. writeToParcel and the
 * Parcel constructor mirror each other field for field, including the inherited result and msg
 * written first. userType crosses the Parcel as its enum ordinal, with -1 standing for null.
 */
package com.yy.core.room.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class UserRoomInfo extends RoomBaseInfo implements Parcelable {
    /**
     * 用户uid
     */
    public long uid;

    /**
     * 老板编号
     */
    public UserType userType = UserType.normal;

    /**
     * 频道编号
     */
    public long channelId;

    /**
     * 总金额
     */
    public double totalMoney;

    /**
     * 分享频道编号
     */
    public long shareChannelId;

    /**
     * 1 喵言 2 MICO
     */
    public int flag;

    /**
     * Parceled like the other fields but left out of toString.
     */
    public int isCustomerService;

    @Override
    public String toString() {
        return "UserRoomInfo{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", uid=" + uid +
                ", userType=" + userType +
                ", channelId=" + channelId +
                ", totalMoney=" + totalMoney +
                ", shareChannelId=" + shareChannelId +
                ", flag=" + flag +
                '}';
    }

    /**
     * Keeps the field default, so userType starts as normal; only the Parcel constructor can set
     * it to null.
     */
    public UserRoomInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeString(this.msg);
        dest.writeLong(this.uid);
        // Writes the enum position, not getType(). For jiedai both are 4, because the constants
        // are declared in value order, but reordering UserType would change what each number maps
        // to.
        dest.writeInt(this.userType == null ? -1 : this.userType.ordinal());
        dest.writeLong(this.channelId);
        dest.writeDouble(this.totalMoney);
        dest.writeLong(this.shareChannelId);
        dest.writeInt(this.flag);
        dest.writeInt(this.isCustomerService);
    }

    protected UserRoomInfo(Parcel in) {
        this.result = in.readInt();
        this.msg = in.readString();
        this.uid = in.readLong();
        int tmpUserType = in.readInt();
        // Reverses the mapping: -1 becomes null, and any other n indexes UserType.values(). A
        // number outside 0..15 would throw ArrayIndexOutOfBoundsException.
        this.userType = tmpUserType == -1 ? null : UserType.values()[tmpUserType];
        this.channelId = in.readLong();
        this.totalMoney = in.readDouble();
        this.shareChannelId = in.readLong();
        this.flag = in.readInt();
        this.isCustomerService = in.readInt();
    }

    public static final Parcelable.Creator<UserRoomInfo> CREATOR = new Parcelable.Creator<UserRoomInfo>() {
        @Override
        public UserRoomInfo createFromParcel(Parcel source) {
            return new UserRoomInfo(source);
        }

        @Override
        public UserRoomInfo[] newArray(int size) {
            return new UserRoomInfo[size];
        }
    };
}
