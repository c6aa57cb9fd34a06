/*
 * Holds one friend entry for the instant-messaging list, and carries it in three ways: ORMLite
 * maps the annotated fields to columns of the "im_friend_list" table, Android's Parcel mechanism
 * copies it between components, and it is also marked Serializable. writeToParcel and the private
 * Parcel constructor must read and write the same fields in the same order, because a Parcel has
 * no field names. The two nested enums turn raw integer codes into sex and presence values. The
 * FIELD_ constants supply the column names, and id is the table's primary key, which callers
 * assign.
 */
package com.yy.core.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvato.core.im.BaseImListinfo;

import java.io.Serializable;

/**
 * 好友信息
 * {@link BaseImListinfo}
 */
@DatabaseTable(tableName = "im_friend_list")
public class ImFriendInfo extends BaseImListinfo implements Parcelable, Serializable {

    public String pinyin;

    /**
     * This field and channelvalueid are not table columns, but they do travel through the Parcel
     * as its last two entries.
     */
    public String channelsign;

    public long channelvalueid;

    //Database Colum Field
    @DatabaseField(columnName = FIELD_ID, id = true)
    public long id;

    @DatabaseField(columnName = FIELD_IM_ID)
    public long imId;

    @DatabaseField(columnName = FIELD_NICK_NAME)
    public String nickName;

    //头像图片Url
    @DatabaseField(columnName = FIELD_HEAD_PHOTO_URL)
    public String headPhotoUrl;

    /**
     * 头像索引
     */
    @DatabaseField(columnName = FIELD_HEAD_PHOTO_INDEX)
    public int headPhotoIndex;

    /**
     * The Parcel stores this enum as its ordinal, so reordering the ImSex constants changes how
     * parcels already written are read back.
     */
    @DatabaseField(columnName = FIELD_SEX)
    public ImSex sex;

    @DatabaseField(columnName = FIELD_SIGN)
    public String sign;

    /**
     * In a Parcel this is stored by ordinal, not by the server code that getStatus accepts. The
     * two numberings differ.
     */
    @DatabaseField(columnName = FIELD_ONLINE_STATUS)
    public ImOnlineStatus onlineStatus;

    @DatabaseField(columnName = FIELD_AREA)
    public int area;

    /**
     * The column name is "birthday", in lower case, while the field is birthDay. Raw queries must
     * use the FIELD_BIRTHDAY constant.
     */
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

    @Override
    public int describeContents() {
        // Zero tells Android that the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Any field added, removed or moved must change
        // the Parcel constructor in the same way, or every later field is read from the wrong
        // slot.
        dest.writeLong(this.id);
        dest.writeLong(this.imId);
        dest.writeString(this.nickName);
        dest.writeString(this.headPhotoUrl);
        dest.writeInt(this.headPhotoIndex);
        // A null enum is written as -1. The constructor checks for -1 before it indexes values().
        dest.writeInt(this.sex == null ? -1 : this.sex.ordinal());
        dest.writeString(this.sign);
        dest.writeInt(this.onlineStatus != null ? this.onlineStatus.ordinal() : -1);
        dest.writeInt(this.area);
        dest.writeInt(this.birthDay);
        dest.writeInt(this.city);
        dest.writeString(this.headPhotoUrl_basic);
        dest.writeString(this.headPhotoUrl_100_100);
        dest.writeString(this.headPhotoUrl_144_144);
        dest.writeString(this.headPhotoUrl_640_640);
        dest.writeString(this.intro);
        dest.writeInt(this.jiFen);
        dest.writeInt(this.province);
        dest.writeString(this.resume);
        dest.writeInt(this.version);
        dest.writeInt(this.folderId);
        dest.writeString(this.folderName);
        dest.writeString(this.reserve1);
        dest.writeString(this.reserve2);
        dest.writeString(this.reserve3);
        // The channel fields come after reserve3, so the constructor reads them last as well.
        dest.writeString(this.channelsign);
        dest.writeLong(this.channelvalueid);
    }

    public ImFriendInfo() {
    }

    /**
     * This constructor mirrors writeToParcel one step at a time. It is private so that only
     * CREATOR builds instances from a Parcel.
     */
    private ImFriendInfo(Parcel in) {
        this.id = in.readLong();
        this.imId = in.readLong();
        this.nickName = in.readString();
        this.headPhotoUrl = in.readString();
        this.headPhotoIndex = in.readInt();
        int tmpSex = in.readInt();
        // Any value other than -1 is used as an index into values(). An ordinal past the end of
        // the current enum throws ArrayIndexOutOfBoundsException.
        this.sex = tmpSex == -1 ? null : ImSex.values()[tmpSex];
        this.sign = in.readString();
        int tmpOnlineStatus = in.readInt();
        this.onlineStatus = tmpOnlineStatus == -1 ? null : ImOnlineStatus.values()[tmpOnlineStatus];
        this.area = in.readInt();
        this.birthDay = in.readInt();
        this.city = in.readInt();
        this.headPhotoUrl_basic = in.readString();
        this.headPhotoUrl_100_100 = in.readString();
        this.headPhotoUrl_144_144 = in.readString();
        this.headPhotoUrl_640_640 = in.readString();
        this.intro = in.readString();
        this.jiFen = in.readInt();
        this.province = in.readInt();
        this.resume = in.readString();
        this.version = in.readInt();
        this.folderId = in.readInt();
        this.folderName = in.readString();
        this.reserve1 = in.readString();
        this.reserve2 = in.readString();
        this.reserve3 = in.readString();
        this.channelsign = in.readString();
        this.channelvalueid = in.readLong();
    }

    /**
     * Android finds this static field by reflection to rebuild entries and arrays of entries from
     * a Parcel.
     */
    public static final Parcelable.Creator<ImFriendInfo> CREATOR = new Parcelable.Creator<ImFriendInfo>() {
        @Override
        public ImFriendInfo createFromParcel(Parcel source) {
            return new ImFriendInfo(source);
        }

        @Override
        public ImFriendInfo[] newArray(int size) {
            return new ImFriendInfo[size];
        }
    };


    public static final String FIELD_VERSION = "version";

    public static final String FIELD_HEAD_PHOTO_INDEX = "headPhotoIndex";

    public static final String FIELD_HEAD_PHOTO_URL = "headPhotoUrl";

    public static final String FIELD_SEX = "sex";

    public static final String FIELD_SIGN = "sign";

    public static final String FIELD_ONLINE_STATUS = "onlineStatus";

    public static final String FIELD_IM_ID = "imId";

    public static final String FIELD_ID = "id";

    public static final String FIELD_NICK_NAME = "nickName";

    public static final String FIELD_AREA = "area";

    public static final String FIELD_BIRTHDAY = "birthday";

    public static final String FIELD_CITY = "city";

    public static final String FIELD_HEAD_PHOTO_100 = "headPhotoUrl_100_100";

    public static final String FIELD_HEAD_PHOTO_144 = "headPhotoUrl_144_144";

    public static final String FIELD_HEAD_PHOTO_640 = "headPhotoUrl_640_640";

    public static final String FIELD_HEAD_PHOTO_BASIC = "headPhotoUrl_basic";

    public static final String FIELD_INTRO = "intro";

    public static final String FIELD_JI_FEN = "jiFen";

    public static final String FIELD_PROVINCE = "province";

    public static final String FIELD_RESUME = "resume";

    public static final String FIELD_FOLDER_ID = "folderId";
    public static final String FIELD_FOLDER_NAME = "folderName";
    public static final String FIELD_RESERVE1 = "reserve1";
    public static final String FIELD_RESERVE2 = "reserve2";
    public static final String FIELD_RESERVE3 = "reserve3";

    public static final String FIELD_CHANNEL_SIGN = "channel_sign";
    public static final String FIELD_CHANNEL_VALUEID = "channel_valueid";


    public enum ImSex {
        Female,
        Male,
        Unknown;

        /**
         * This maps an integer code: 0 gives Female and 1 gives Male. Any other value, such as 2
         * or -1, gives Unknown instead of failing.
         */
        public static ImSex getSex(int sex) {
            switch (sex) {
                case 0:
                    return Female;
                case 1:
                    return Male;
                default:
                    return Unknown;
            }
        }
    }

    public enum ImOnlineStatus {
        ImHide,         //隐身
        ImOffline,      //离线
        ImOnline,       //在线
        ImBusy,         //忙碌
        ImGaming,       //游戏
        ImLeave;        //离开

        /**
         * 默认为离线
         */
        public static ImOnlineStatus getStatus(int onlineStatus) {
            // The codes here do not follow the declaration order. Code 0 gives ImOnline, whose
            // ordinal is 2, and code 2 gives ImOffline, whose ordinal is 1. Only ImBusy (3) lines
            // up with its ordinal, so never mix these codes with ordinal().
            switch (onlineStatus) {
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
            // Any code outside 0 to 5, for example 7, falls through to ImOffline, as the Javadoc
            // says.
            return ImOffline;
        }
    }

    @Override
    public String toString() {
        // Only id, nickName, headPhotoIndex, headPhotoUrl and onlineStatus appear in this string.
        // Other fields must be inspected on their own.
        return "ImFriendInfo{" +
                "id=" + id +
                ", nickName='" + nickName + '\'' +
                ", headPhotoIndex=" + headPhotoIndex +
                ", headPhotoUrl='" + headPhotoUrl + '\'' +
                ", onlineStatus=" + onlineStatus +
                '}';
    }
}
