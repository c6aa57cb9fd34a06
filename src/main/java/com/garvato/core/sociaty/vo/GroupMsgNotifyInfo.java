/*
 * Parcelable holder for a message notification. It carries a type string, an aps block with an
 * alert body, badge and sound, and ids for the private sender, team, group and channel. getMsgType
 * decides private versus group from groupId alone, and getBody and setBody reach the alert body
 * through aps. The Parcel write and read orders must match field by field.
 */
package com.garvato.core.sociaty.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GroupMsgNotifyInfo implements Parcelable {

    @DontProguardClass
    public static class APNSAlert implements Parcelable {

        public String body;

        public APNSAlert() {
        }

        /**
         * Reads the single string written by writeToParcel.
         */
        protected APNSAlert(Parcel in) {
            body = in.readString();
        }

        /**
         * Android rebuilds instances from a Parcel through this static CREATOR.
         */
        public static final Creator<APNSAlert> CREATOR = new Creator<APNSAlert>() {
            @Override
            public APNSAlert createFromParcel(Parcel in) {
                return new APNSAlert(in);
            }

            @Override
            public APNSAlert[] newArray(int size) {
                return new APNSAlert[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(body);
        }
    }

    @DontProguardClass
    public static class APNSAps implements Parcelable {
        public APNSAlert alert;
        public int badge;
        public String sound;
        private static final String SOUND = "default";

        /**
         * Defaults are badge 1, sound "default" and an empty alert. The alert is created here so
         * getBody and setBody on the outer object find it non-null.
         */
        public APNSAps() {
            super();
            alert = new APNSAlert();
            badge = 1;
            sound = SOUND;
        }

        protected APNSAps(Parcel in) {
            // readParcelable returns null when null was written, so alert can be null after
            // unparcelling.
            alert = in.readParcelable(APNSAlert.class.getClassLoader());
            badge = in.readInt();
            sound = in.readString();
        }

        public static final Creator<APNSAps> CREATOR = new Creator<APNSAps>() {
            @Override
            public APNSAps createFromParcel(Parcel in) {
                return new APNSAps(in);
            }

            @Override
            public APNSAps[] newArray(int size) {
                return new APNSAps[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is alert, badge, then sound, matching the Parcel constructor above.
            dest.writeParcelable(alert, flags);
            dest.writeInt(badge);
            dest.writeString(sound);
        }
    }

    /**
     * Return values of getMsgType.
     */
    public static final int MSG_TYPE_PRIVATE = 1;
    public static final int MSG_TYPE_GROUP = 2;

    public static final String TYPE_COMMON = "common";
    public static final String TYPE_TEAM = "team";
    public static final String TYPE_CHANNEL = "channel";

    public GroupMsgNotifyInfo() {
        // Creating aps here gives getBody and setBody a path to the alert body on a fresh
        // instance.
        aps = new APNSAps();
    }

    public int getMsgType() {
        // Only groupId decides the type. For example, groupId 0 gives 1 (private), while groupId
        // 42, or any non-zero value including a negative one, gives 2 (group).
        if (groupId == 0) {
            return MSG_TYPE_PRIVATE;
        } else {
            return MSG_TYPE_GROUP;
        }
    }

    public String getBody() {
        // Returns null when either aps or its alert is null.
        if (aps != null) {
            if (aps.alert != null) {
                return aps.alert.body;
            }
        }
        return null;
    }

    public void setBody(String body) {
        // Does nothing when aps or its alert is null; it never creates them.
        if (aps != null) {
            if (aps.alert != null) {
                aps.alert.body = body;
            }
        }
    }

    //GM里的type
    public String gmType;

    public APNSAps aps;

    // private
    public long uid;
    public String nick;

    // team
    public long counterSign;

    // group
    public long groupId;
    public String groupName;

    // channel
    public long sid;
    public long ssid;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. A new field has to be added at the
        // same position in both, or every later field is read shifted.
        dest.writeString(gmType);
        dest.writeParcelable(aps, 0);
        dest.writeLong(uid);
        dest.writeString(nick);
        dest.writeLong(counterSign);
        dest.writeLong(groupId);
        dest.writeString(groupName);
        dest.writeLong(sid);
        dest.writeLong(ssid);
    }

    protected GroupMsgNotifyInfo(Parcel in) {
        gmType = in.readString();
        // aps can come back null if null was written.
        aps = in.readParcelable(APNSAps.class.getClassLoader());
        uid = in.readLong();
        nick = in.readString();
        counterSign = in.readLong();
        groupId = in.readLong();
        groupName = in.readString();
        sid = in.readLong();
        ssid = in.readLong();
    }

    public static final Creator<GroupMsgNotifyInfo> CREATOR = new Creator<GroupMsgNotifyInfo>() {
        @Override
        public GroupMsgNotifyInfo createFromParcel(Parcel in) {
            return new GroupMsgNotifyInfo(in);
        }

        @Override
        public GroupMsgNotifyInfo[] newArray(int size) {
            return new GroupMsgNotifyInfo[size];
        }
    };
}
