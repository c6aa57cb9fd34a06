/*
 * Holds a group's profile fields on top of IMBaseInfo, which supplies mProfileName as the group
 * name. Makes them Parcelable: writeToParcel writes the fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Two GroupInfo
 * objects are equal when their mGroupId matches. The nested GroupMsgRcvMode enum maps receive
 * modes to and from integer codes.
 */
package com.yy.im.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.im.IMBaseInfo;

public class GroupInfo extends IMBaseInfo {
    public String mLogoUrl;
    public int mLogoIndex;

    public String mGroupBulletin;
    public String mGroupDesc;

    public int mAuthMod;
    public int mTopicMod;

    public int mMsgRecvMode;

    public short mCategory;
    public short mSubCategory;
    public int mCreateTime;

    public boolean mIsPrivate;
    public boolean mAllowAdhocChat;

    public long mAliasId;
    public long mGroupId = 0;

    public GroupInfo() {
    }

    /**
     * The int id widens to the long field without loss.
     */
    public GroupInfo(int gid) {
        mGroupId = gid;
    }

    @Override
    public String toString() {
        return "GroupInfo{" +
                "mGid=" + mGroupId +
                ", mLogoIndex=" + mLogoIndex +
                ", mGroupName='" + mProfileName + '\'' +
                ", mGroupBulletin='" + mGroupBulletin + '\'' +
                '}';
    }

    /**
     * createFromParcel goes through parseParcel to the Parcel constructor, and newArray goes
     * through createArray.
     */
    public final static Parcelable.Creator<GroupInfo> CREATOR =
            new Parcelable.Creator<GroupInfo>() {

                @Override
                public GroupInfo createFromParcel(Parcel source) {
                    return parseParcel(source);
                }

                @Override
                public GroupInfo[] newArray(int size) {
                    return createArray(size);
                }

                public GroupInfo parseParcel(Parcel source) {
                    return new GroupInfo(source);
                }

                public GroupInfo[] createArray(int size) {
                    return new GroupInfo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // This write order is the wire format, so the Parcel constructor must read in exactly the
        // same order. Inserting a field on only one side shifts every later field, and values land
        // in the wrong members.
        destination.writeLong(mGroupId);
        destination.writeLong(mAliasId);
        destination.writeInt(mCreateTime);
        destination.writeInt(mLogoIndex);
        destination.writeString(mLogoUrl);

        destination.writeString(mProfileName);
        destination.writeString(mGroupDesc);
        destination.writeString(mGroupBulletin);
        // The short category values travel as ints and are narrowed back to short when read.
        destination.writeInt(mCategory);
        destination.writeInt(mSubCategory);

        // Booleans travel as 1 or 0, and any nonzero int reads back as true.
        destination.writeInt(mIsPrivate ? 1 : 0);
        destination.writeInt(mAllowAdhocChat ? 1 : 0);
        destination.writeInt(mAuthMod);
        destination.writeInt(mTopicMod);
        destination.writeInt(mMsgRecvMode);
        return;
    }

    /**
     * Reads mirror writeToParcel field for field.
     */
    protected GroupInfo(Parcel source) {
        mGroupId = source.readLong();
        mAliasId = source.readLong();
        mCreateTime = source.readInt();
        mLogoIndex = source.readInt();
        mLogoUrl = source.readString();

        mProfileName = source.readString();
        mGroupDesc = source.readString();
        mGroupBulletin = source.readString();
        mCategory = (short) source.readInt();
        mSubCategory = (short) source.readInt();

        mIsPrivate = source.readInt() != 0;
        mAllowAdhocChat = source.readInt() != 0;
        mAuthMod = source.readInt();
        mTopicMod = source.readInt();
        mMsgRecvMode = source.readInt();
        return;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupInfo)) return false;

        GroupInfo other = (GroupInfo)o;
        if (other == null)
            return false;

        // Only the id is compared, so two instances with different names or bulletins but the same
        // mGroupId are equal.
        if (this.mGroupId != other.mGroupId)
            return false;
        return true;
    }

    public static enum GroupMsgRcvMode {
        Msg_Rcv_Beat,
        Msg_Rcv_Default,
        Msg_Rcv_Invalid,
        Msg_Rcv_Pop,
        Msg_Rcv_Sum,
        Msg_Rcv_Forbidden;

        /**
         * Codes are Beat 1, Sum 2, Invalid 255 and Pop 0. Msg_Rcv_Default and Msg_Rcv_Forbidden
         * keep the starting value 1, the same code as Beat, so getMode(Msg_Rcv_Default.getValue())
         * returns Msg_Rcv_Beat.
         */
        public int getValue() {
            int v = 1;
            if (this == Msg_Rcv_Beat) {
                v = 1;
            } else if (this == Msg_Rcv_Sum) {
                v = 2;
            } else if (this == Msg_Rcv_Invalid) {
                v = 255;
            } else if (this == Msg_Rcv_Pop) {
                v = 0;
            }
            return v;
        }

        /**
         * Any code other than 0, 1, 2 or 255 returns Msg_Rcv_Default; for example, 7 gives
         * Default. No code returns Msg_Rcv_Forbidden.
         */
        public static GroupMsgRcvMode getMode(int v) {
            GroupMsgRcvMode mr = Msg_Rcv_Default;
            switch (v) {
                case 0:
                    mr = Msg_Rcv_Pop;
                    break;
                case 1:
                    mr = Msg_Rcv_Beat;
                    break;
                case 2:
                    mr = Msg_Rcv_Sum;
                    break;
                case 255:
                    mr = Msg_Rcv_Invalid;
                    break;
                default:
                    break;
            }
            return mr;
        }
    }
}
