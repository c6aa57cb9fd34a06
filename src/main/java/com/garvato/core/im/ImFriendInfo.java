/*
 * Describes one friend-list entry. It is stored by ORMLite in the table im_friend_list and can be
 * passed through an Android Parcel. Two enums turn integer codes into sex and online status. The
 * Parcel code writes enums by ordinal, not by those codes. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order, so a field added to one must be added
 * to the other at the same position.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_friend_list")
public class ImFriendInfo extends BaseImListinfo implements Parcelable, Serializable {

    public enum ImSex {
        Female, Male, Unknown;

        /**
         * 0 gives Female and 1 gives Male; every other value, including negatives, gives Unknown.
         */
        public static ImSex getSex(int value) {
            switch (value) {
                case 0:
                    return Female;
                case 1:
                    return Male;
                default:
                    return Unknown;
            }
        }
    }

    /**
     * Declaration order differs from the integer codes, so a status's ordinal is not its code. For
     * example ImOnline has ordinal 2 but code 0.
     */
    public enum ImOnlineStatus {
        ImHide, ImOffline, ImOnline, ImBusy, ImGaming, ImLeave;
        public static ImOnlineStatus getStatus(int value) {
            switch (value) {
                case 0:
                    return ImOnline;
                case 1:
                    return ImHide;
                case 2:
                    return ImOffline;
                case 3:
                    return ImBusy;
                case 4:
                    return ImLeave;
                case 5:
                    return ImGaming;
            }
            // Any code outside 0 to 5, for example 9 or -1, falls back to ImOffline.
            return ImOffline;
        }
    }

    /**
     * Column names used by the annotations below; they also serve as names for building queries.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_IM_ID = "imId";

    public static final String FIELD_NICK_NAME = "nickName";
    public static final String FIELD_HEAD_PHOTO_INDEX = "headPhotoIndex";
    public static final String FIELD_HEAD_PHOTO_URL = "headPhotoUrl";
    public static final String FIELD_ONLINE_STATUS = "onlineStatus";

    public static final String FIELD_AREA = "area";
    public static final String FIELD_BIRTHDAY = "birthday";
    public static final String FIELD_CITY = "city";
    public static final String FIELD_HEAD_PHOTO_BASIC = "headPhotoUrl_basic";
    public static final String FIELD_HEAD_PHOTO_100 = "headPhotoUrl_100_100";
    public static final String FIELD_HEAD_PHOTO_144 = "headPhotoUrl_144_144";
    public static final String FIELD_HEAD_PHOTO_640 = "headPhotoUrl_640_640";
    public static final String FIELD_INTRO = "intro";
    public static final String FIELD_JI_FEN = "jiFen";
    public static final String FIELD_PROVINCE = "province";
    public static final String FIELD_RESUME = "resume";
    public static final String FIELD_VERSION = "version";
    public static final String FIELD_FOLDER_ID = "folderId";
    public static final String FIELD_FOLDER_NAME = "folderName";
    public static final String FIELD_SEX = "sex";
    public static final String FIELD_SIGN = "sign";
    /**
     * No field below is annotated with these two names; the fields they suggest are neither
     * annotated nor stored.
     */
    public static final String FIELD_CHANNEL_SIGN = "channel_sign";
    public static final String FIELD_CHANNEL_VALUEID = "channel_valueid";


    public static final String FIELD_RESERVE1 = "reserve1";
    public static final String FIELD_RESERVE2 = "reserve2";
    public static final String FIELD_RESERVE3 = "reserve3";

    /**
     * Primary key of the friend row.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    public long id;
    @DatabaseField(columnName = FIELD_IM_ID)
    public long imId;


    @DatabaseField(columnName = FIELD_NICK_NAME)
    public String nickName;

    @DatabaseField(columnName = FIELD_HEAD_PHOTO_INDEX)
    public int headPhotoIndex;
    @DatabaseField(columnName = FIELD_HEAD_PHOTO_URL)
    public String headPhotoUrl;
    @DatabaseField(columnName = FIELD_SEX)
    public ImSex sex;
    @DatabaseField(columnName = FIELD_SIGN)
    public String sign;
    @DatabaseField(columnName = FIELD_ONLINE_STATUS)
    public ImOnlineStatus onlineStatus;

    @DatabaseField(columnName = FIELD_AREA)
    public int area;
    @DatabaseField(columnName = FIELD_BIRTHDAY)
    public int birthDay;
    @DatabaseField(columnName = FIELD_CITY)
    public int city;
    @DatabaseField(columnName = FIELD_HEAD_PHOTO_BASIC)
    public String headPhotoUrl_basic;
    @DatabaseField(columnName = FIELD_HEAD_PHOTO_100)
    public String headPhotoUrl_100_100;
    @DatabaseField(columnName = FIELD_HEAD_PHOTO_144)
    public String headPhotoUrl_144_144;
    @DatabaseField(columnName = FIELD_HEAD_PHOTO_640)
    public String headPhotoUrl_640_640;
    @DatabaseField(columnName = FIELD_INTRO)
    public String intro;
    @DatabaseField(columnName = FIELD_JI_FEN)
    public int jiFen;
    @DatabaseField(columnName = FIELD_PROVINCE)
    public int province;
    @DatabaseField(columnName = FIELD_RESUME)
    public String resume;
    @DatabaseField(columnName = FIELD_VERSION)
    public int version;
    @DatabaseField(columnName = FIELD_FOLDER_ID)
    public int folderId;
    @DatabaseField(columnName = FIELD_FOLDER_NAME)
    public String folderName;
    @DatabaseField(columnName = FIELD_RESERVE1)
    public String reserve1;
    @DatabaseField(columnName = FIELD_RESERVE2)
    public String reserve2;
    @DatabaseField(columnName = FIELD_RESERVE3)
    public String reserve3;
    /**
     * Along with channelvalueid, this is not stored in the database but is written to and read
     * from the Parcel.
     */
    public String channelsign;
    public long channelvalueid;


    /**
     * Neither stored nor parcelled, so it comes back null after a Parcel round trip.
     */
    public String pinyin;

    @Override
    public String toString() {
        // Prints only the identity, nickname, photo and status fields.
        return "ImFriendInfo{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", headPhotoIndex=" + headPhotoIndex +
                ", headPhotoUrl='" + headPhotoUrl + '\'' +
                ", onlineStatus=" + onlineStatus +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the format: the Parcel constructor reads the same values in
        // exactly this sequence, and any mismatch shifts every later field.
        dest.writeLong(id);
        dest.writeLong(imId);
        dest.writeString(nickName);
        dest.writeString(headPhotoUrl);
        dest.writeInt(headPhotoIndex);
        // A null enum is written as -1, and reading turns -1 back into null.
        dest.writeInt(sex == null ? -1 : sex.ordinal());
        dest.writeString(sign);
        dest.writeInt(onlineStatus != null ? onlineStatus.ordinal() : -1);
        dest.writeInt(area);
        dest.writeInt(birthDay);
        dest.writeInt(city);
        dest.writeString(headPhotoUrl_basic);
        dest.writeString(headPhotoUrl_100_100);
        dest.writeString(headPhotoUrl_144_144);
        dest.writeString(headPhotoUrl_640_640);
        dest.writeString(intro);
        dest.writeInt(jiFen);
        dest.writeInt(province);
        dest.writeString(resume);
        dest.writeInt(version);
        dest.writeInt(folderId);
        dest.writeString(folderName);

        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
        dest.writeString(channelsign);
        dest.writeLong(channelvalueid);
    }

    /**
     * ORMLite needs a no-argument constructor to create objects from query rows.
     */
    public ImFriendInfo() {

    }

    /**
     * Android uses this static CREATOR to rebuild objects from a Parcel. It routes to the private
     * constructor.
     */
    public static final Parcelable.Creator<ImFriendInfo> CREATOR
            = new Parcelable.Creator<ImFriendInfo>() {
        public ImFriendInfo createFromParcel(Parcel in) {
            return new ImFriendInfo(in);
        }

        public ImFriendInfo[] newArray(int size) {
            // Elements of the returned array start out null.
            return new ImFriendInfo[size];
        }
    };

    private ImFriendInfo(Parcel parcel) {
        id = parcel.readLong();
        imId = parcel.readLong();
        nickName = parcel.readString();
        headPhotoUrl = parcel.readString();
        headPhotoIndex = parcel.readInt();
        int ordinal = parcel.readInt();
        // The stored ordinal indexes values() directly; for example 1 gives Male.
        sex = ordinal == -1 ? null : ImSex.values()[ordinal];
        sign = parcel.readString();
        ordinal = parcel.readInt();
        // The ordinal is used here, not getStatus: a written ImOnline (ordinal 2) reads back as
        // ImOnline, whereas getStatus(2) would give ImOffline.
        onlineStatus = ordinal != -1 ? ImOnlineStatus.values()[ordinal] : null;
        area = parcel.readInt();
        birthDay = parcel.readInt();
        city = parcel.readInt();
        headPhotoUrl_basic = parcel.readString();
        headPhotoUrl_100_100 = parcel.readString();
        headPhotoUrl_144_144 = parcel.readString();
        headPhotoUrl_640_640 = parcel.readString();
        intro = parcel.readString();
        jiFen = parcel.readInt();
        province = parcel.readInt();
        resume = parcel.readString();
        version = parcel.readInt();
        folderId = parcel.readInt();
        folderName = parcel.readString();

        // The reserve fields, channelsign and channelvalueid are read last, matching the order in
        // which writeToParcel writes them.
        reserve1 = parcel.readString();
        reserve2 = parcel.readString();
        reserve3 = parcel.readString();
        channelsign = parcel.readString();
        channelvalueid = parcel.readLong();
    }
}
