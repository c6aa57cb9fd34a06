/*
 * Holds one row of the im_group_list table, describing either a group or a folder under a group.
 * Rows are keyed by folderId, and isFolder tells the two apart by comparing folderId with groupId.
 * Each constructor fills a different subset of fields from a d.* source object, turning raw ints
 * into the nested enums through their getMode methods. The four updater classes each wrap such a
 * partial object and copy only the columns that source carries into an ORMLite UpdateBuilder, so
 * part of a stored row can be refreshed without overwriting the rest. Instances also travel as a
 * Parcelable, whose read and write orders must match field for field.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.im.d.a.d;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * YY 私群 群信息数据库(im_group_list) Model
 */
@DatabaseTable(tableName = "im_group_list")
public class ImGroupInfo extends BaseImListinfo implements Parcelable, Serializable {

    /**
     * These strings must equal the column names of the matching fields, because
     * UpdateBuilder.updateColumnValue looks columns up by name.
     */
    public static final String FIELD_GROUP_NAME = "groupName";
    /**
     * The group type has no column of its own and is kept in the reserve1 column, so filtering by
     * group type means filtering on reserve1.
     */
    public static final String FIELD_GROUP_TYPE = "reserve1";
    public static final String FIELD_FOLDER_ID = "folderId";
    public static final String FIELD_MSG_RCV_MODE = "msgRcvMode";
    /**
     * 私群类型，保存在 reserve1 字段中
     */
    public static final String GROUP_TYPE_COMMON = "im";
    /**
     * isSociatyGroup compares reserve1 with this value and setSociatyGroup writes it; any other
     * content, null included, counts as not a sociaty group.
     */
    public static final String GROUP_TYPE_SOCIATY = "sociaty";
    /**
     * 群 ID
     */
    @DatabaseField
    public long groupId;
    /**
     * 所属文件夹 ID.群在自身主群文件夹下folderId == groupId
     */
    @DatabaseField(id = true, columnName = FIELD_FOLDER_ID)
    public long folderId;

    /**
     * Filled only by the d.j constructor, the Parcel constructor and cloneNewObj; the other
     * constructors leave it 0.
     */
    @DatabaseField
    public long aliasId;
    /**
     * 群名称
     */
    @DatabaseField(columnName = FIELD_GROUP_NAME)
    public String groupName;
    /**
     * 文件夹的名称，并非subgroup的名称
     */
    @DatabaseField
    public String folderName;
    /**
     * 群Logo index
     */
    @DatabaseField
    public int logoIndex;
    @DatabaseField
    public String logoUrl;
    @DatabaseField
    public GroupAuthMode authMode;
    @DatabaseField
    public GroupTopicMode topicMod;
    @DatabaseField
    public boolean allowAdHocChat;
    @DatabaseField
    public int category;
    @DatabaseField
    public int subCategory;
    @DatabaseField
    public int createTime;
    @DatabaseField
    public String groupBulletin;
    @DatabaseField
    public String groupDesc;
    /**
     * 群是否私有，是否隐藏群信息。（true  表示不显示， false表示显示）
     */
    @DatabaseField
    public boolean isPrivate;
    /**
     * reserve1 holds the group type; reserve2 and reserve3 are only passed through the parcel and
     * are not read anywhere in this class.
     */
    @DatabaseField
    public String reserve1;
    @DatabaseField
    public String reserve2;
    @DatabaseField
    public String reserve3;
    /**
     * 推送消息接收模式。
     */
    @DatabaseField(columnName = FIELD_MSG_RCV_MODE)
    public GroupMsgRcvMode msgRcvMode;

    /**
     * Set only when reading from a parcel; every other constructor resets it to false, and
     * cloneNewObj does not copy it.
     */
    @DatabaseField
    public boolean isBanMe;

    /**
     * 文件夹返回 folderId，否则返回 groupId
     */
    public long getEntityId(){
        // Example: groupId 100 with folderId 200 returns 200, while folderId 100 or 0 returns 100.
        return isFolder() ? folderId : groupId;
    }

    /**
     * 文件夹返回文件夹名，否则返回群名
     */
    public String getTitle() {
        return isFolder() ? folderName : groupName;
    }


    /**
     * Defaults every constructor shares: ad hoc chat allowed, the default receive mode, and not
     * banned; the other constructors repeat these three assignments before copying from their
     * source.
     */
    public ImGroupInfo() {
        allowAdHocChat = true;
        msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;
        isBanMe = false;
    }

    /**
     * 为了初始化群基本信息的简便建立的方法
     *
     * @param gid    EID
     * @param fid    文件夹Id
     * @param msgRve 推送消息的模式值
     */
    public ImGroupInfo(long gid, long fid, int msgRve) {
        allowAdHocChat = true;
        msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;
        isBanMe = false;
        this.groupId = gid;
        this.folderId = fid;
        // Overrides the default just set; any code outside 0, 1, 2 and 255, for example 7, falls
        // back to Msg_Rcv_Default.
        this.msgRcvMode = GroupMsgRcvMode.getMode(msgRve);
    }

    /**
     * Copies folderId, folderName and authMode from the source's b, c and d but leaves groupName
     * null, so getTitle returns a name only when folderId is nonzero and differs from gid.
     */
    public ImGroupInfo(d.b simpleInfo, long gid) {
        allowAdHocChat = true;
        msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;
        isBanMe = false;
        this.groupId = gid;
        this.folderId = simpleInfo.b;
        this.folderName = simpleInfo.c;
        this.authMode = GroupAuthMode.getMode(simpleInfo.d);
    }

    /**
     * Works like the simple folder constructor but also copies creation time, description,
     * bulletin and topic mode; the name, logo and category fields keep their defaults.
     */
    public ImGroupInfo(d.a folderDetailInfo, long gid) {
        allowAdHocChat = true;
        msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;
        isBanMe = false;
        this.groupId = gid;
        this.folderId = folderDetailInfo.b;
        this.folderName = folderDetailInfo.d;
        this.authMode = GroupAuthMode.getMode(folderDetailInfo.g);
        this.createTime = folderDetailInfo.c;
        this.groupDesc = folderDetailInfo.e;
        this.groupBulletin = folderDetailInfo.f;
        this.topicMod = GroupTopicMode.getMode(folderDetailInfo.h);
    }

    /**
     * Uses the source's b as both groupId and folderId, so the result describes the group's own
     * main folder and isFolder returns false; allowAdHocChat is then taken from m rather than left
     * at true, and msgRcvMode stays at its default.
     */
    public ImGroupInfo(d.j groupDetailInfo) {
        allowAdHocChat = true;
        msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;
        isBanMe = false;
        this.groupId = groupDetailInfo.b;
        this.folderId = groupDetailInfo.b;
        this.groupName = groupDetailInfo.g;
        this.logoIndex = groupDetailInfo.e;
        this.logoUrl = groupDetailInfo.f;
        this.aliasId = groupDetailInfo.c;
        this.allowAdHocChat = groupDetailInfo.m;
        this.authMode = GroupAuthMode.getMode(groupDetailInfo.n);
        this.category = groupDetailInfo.j;
        this.subCategory = groupDetailInfo.k;
        this.createTime = groupDetailInfo.d;
        this.groupBulletin = groupDetailInfo.i;
        this.groupDesc = groupDetailInfo.h;
        this.isPrivate = groupDetailInfo.l;
        this.topicMod = GroupTopicMode.getMode(groupDetailInfo.o);
    }

    /**
     * Sets only groupId, name and logo index; folderId stays 0, which isFolder treats as not a
     * folder and which is also the row key.
     */
    public ImGroupInfo(d.l simpleInfo) {
        allowAdHocChat = true;
        msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;
        isBanMe = false;
        this.groupId = simpleInfo.b;
        this.groupName = simpleInfo.d;
        this.logoIndex = simpleInfo.c;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other shifts every later value.
     */
    private ImGroupInfo(Parcel in) {
        allowAdHocChat = true;
        msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;
        isBanMe = false;

        groupId = in.readLong();
        folderId = in.readLong();
        aliasId = in.readLong();
        groupName = in.readString();
        folderName = in.readString();
        logoIndex = in.readInt();
        logoUrl = in.readString();
        allowAdHocChat = in.readByte() != 0;
        int tmpAuthMode = in.readInt();
        // Enums arrive as ordinals with -1 for null, and values()[n] depends on declaration order,
        // so reordering or inserting constants changes how parcels decode, and an ordinal past the
        // array end throws ArrayIndexOutOfBoundsException.
        authMode = tmpAuthMode == -1 ? null : GroupAuthMode.values()[tmpAuthMode];
        int tmpTopicMod = in.readInt();
        topicMod = tmpTopicMod == -1 ? null : GroupTopicMode.values()[tmpTopicMod];
        int tmpMsgRcvMode = in.readInt();
        msgRcvMode = tmpMsgRcvMode == -1 ? null : GroupMsgRcvMode.values()[tmpMsgRcvMode];
        category = in.readInt();
        subCategory = in.readInt();
        createTime = in.readInt();
        groupBulletin = in.readString();
        groupDesc = in.readString();
        isPrivate = in.readByte() != 0;
        isBanMe = in.readByte() != 0;

        reserve1 = in.readString();
        reserve2 = in.readString();
        reserve3 = in.readString();
    }

    /**
     * The factory Android uses to rebuild instances from a Parcel; it delegates to the private
     * Parcel constructor.
     */
    public static final Creator<ImGroupInfo> CREATOR = new Creator<ImGroupInfo>() {
        @Override
        public ImGroupInfo createFromParcel(Parcel in) {
            return new ImGroupInfo(in);
        }

        @Override
        public ImGroupInfo[] newArray(int size) {
            return new ImGroupInfo[size];
        }
    };

    public boolean isSociatyGroup() {
        return GROUP_TYPE_SOCIATY.equals(reserve1);
    }

    public void setSociatyGroup() {
        this.reserve1 = GROUP_TYPE_SOCIATY;
    }

    /**
     * Example: groupId 100 with folderId 100 is the group itself and folderId 0 means no folder is
     * set, so both give false; folderId 200 gives true.
     */
    public boolean isFolder() {
        return folderId != 0 && folderId != groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(groupId);
        dest.writeLong(folderId);
        dest.writeLong(aliasId);
        dest.writeString(groupName);
        dest.writeString(folderName);
        dest.writeInt(logoIndex);
        dest.writeString(logoUrl);
        dest.writeByte((byte) (allowAdHocChat ? 1 : 0));
        // Nulls are written as -1 because ordinals start at 0; the Parcel constructor maps -1 back
        // to null.
        dest.writeInt(authMode == null ? -1 : authMode.ordinal());
        dest.writeInt(topicMod == null ? -1 : topicMod.ordinal());
        dest.writeInt(msgRcvMode == null ? -1 : msgRcvMode.ordinal());
        dest.writeInt(category);
        dest.writeInt(subCategory);
        dest.writeInt(createTime);
        dest.writeString(groupBulletin);
        dest.writeString(groupDesc);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeByte((byte) (isBanMe ? 1 : 0));
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
    }

    /**
     * getFolderId names the row by its key column, and applyUpdateBuilder adds column assignments
     * to the given builder and returns that same builder.
     */
    public static interface ImGroupPropUpdater {
        public long getFolderId();
        public ImGroupInfo getGroupInfo();
        public UpdateBuilder applyUpdateBuilder(UpdateBuilder ub) throws SQLException;
    }

    public static class GroupSimpleUpdater implements ImGroupPropUpdater {
        private ImGroupInfo groupInfo;
        public GroupSimpleUpdater(d.l simple) {
            groupInfo = new ImGroupInfo(simple);
        }

        /**
         * The d.l constructor never sets folderId, so this returns 0.
         */
        public long getFolderId() {
            return groupInfo.folderId;
        }

        public ImGroupInfo getGroupInfo() {
            return groupInfo;
        }

        /**
         * Writes only the name and the logo index; "logoIndex" is the field's own name, which
         * ORMLite uses as the column name when none is given. A null builder is returned
         * unchanged.
         */
        public UpdateBuilder applyUpdateBuilder(UpdateBuilder ub) throws SQLException {
            if(ub != null) {
                ub.updateColumnValue(ImGroupInfo.FIELD_GROUP_NAME, groupInfo.groupName);
                ub.updateColumnValue("logoIndex", groupInfo.logoIndex);
            }
            return ub;
        }
    }

    public static class GroupDetailUpdater implements ImGroupPropUpdater {
        private ImGroupInfo groupInfo;
        public GroupDetailUpdater(d.j detail) {
            groupInfo = new ImGroupInfo(detail);
        }

        /**
         * Equals groupId, because the d.j constructor copies b into both.
         */
        public long getFolderId() {
            return groupInfo.folderId;
        }

        public ImGroupInfo getGroupInfo() {
            return groupInfo;
        }

        /**
         * Leaves groupId, msgRcvMode, isBanMe and the reserve columns untouched, so a detail
         * refresh keeps the stored receive mode and group type.
         */
        public UpdateBuilder applyUpdateBuilder(UpdateBuilder ub) throws SQLException {
            if(ub != null) {
                ub.updateColumnValue("authMode", groupInfo.authMode);
                ub.updateColumnValue("aliasId", groupInfo.aliasId);
                ub.updateColumnValue("allowAdHocChat", groupInfo.allowAdHocChat);
                ub.updateColumnValue("category", groupInfo.category);
                ub.updateColumnValue("createTime", groupInfo.createTime);
                // The d.j constructor leaves folderName null, so this column is written only if a
                // caller has set it on the object returned by getGroupInfo; otherwise the stored
                // folder name survives.
                if (groupInfo.folderName != null) {
                    ub.updateColumnValue("folderName", groupInfo.folderName);
                }
                ub.updateColumnValue(ImGroupInfo.FIELD_GROUP_NAME, groupInfo.groupName);
                ub.updateColumnValue("groupBulletin", groupInfo.groupBulletin);
                ub.updateColumnValue("groupDesc", groupInfo.groupDesc);
                ub.updateColumnValue("isPrivate", groupInfo.isPrivate);
                ub.updateColumnValue("logoIndex", groupInfo.logoIndex);
                ub.updateColumnValue("logoUrl", groupInfo.logoUrl);
                ub.updateColumnValue("subCategory", groupInfo.subCategory);
                ub.updateColumnValue("topicMod", groupInfo.topicMod);
            }
            return ub;
        }
    }


    public static class FolderSimpleUpdater implements ImGroupPropUpdater {
        private ImGroupInfo groupInfo;
        public FolderSimpleUpdater(d.b simpleInfo, long gid) {
            groupInfo = new ImGroupInfo(simpleInfo, gid);
        }

        public long getFolderId() {
            return groupInfo.folderId;
        }

        public ImGroupInfo getGroupInfo() {
            return groupInfo;
        }

        /**
         * Writes only authMode and folderName, taken straight from the source, so a null folder
         * name there is written as null.
         */
        public UpdateBuilder applyUpdateBuilder(UpdateBuilder ub) throws SQLException {
            if (ub != null) {
                ub.updateColumnValue("authMode", groupInfo.authMode);
                ub.updateColumnValue("folderName", groupInfo.folderName);
            }
            return ub;
        }
    }

    public static class FolderDetailUpdater implements ImGroupPropUpdater {
        private ImGroupInfo groupInfo;
        public FolderDetailUpdater(d.a detailInfo, long gid) {
            groupInfo = new ImGroupInfo(detailInfo, gid);
        }

        public long getFolderId() {
            return groupInfo.folderId;
        }

        public ImGroupInfo getGroupInfo() {
            return groupInfo;
        }

        /**
         * Unlike GroupDetailUpdater, this writes folderName even when it is null, and it leaves
         * logo, name and category columns alone.
         */
        public UpdateBuilder applyUpdateBuilder(UpdateBuilder ub) throws SQLException {
            if(ub != null) {
                ub.updateColumnValue("authMode", groupInfo.authMode);
                ub.updateColumnValue("groupBulletin", groupInfo.groupBulletin);
                ub.updateColumnValue("createTime", groupInfo.createTime);
                ub.updateColumnValue("groupDesc", groupInfo.groupDesc);
                ub.updateColumnValue("folderName", groupInfo.folderName);
                ub.updateColumnValue("topicMod", groupInfo.topicMod);
            }
            return ub;
        }
    }

    /**
     * Shows only the identity, naming, logo and receive-mode fields, not the whole record.
     */
    @Override
    public String toString() {
        return "ImGroupInfo{" +
                "groupId=" + groupId +
                ", folderId=" + folderId +
                ", groupName='" + groupName + '\'' +
                ", folderName='" + folderName + '\'' +
                ", logoIndex=" + logoIndex +
                ", logoUrl='" + logoUrl + '\'' +
                ", msgRcvMode=" + msgRcvMode +
                '}';
    }

    /**
     * 复制部分字段得到新的对象（浅拷贝）
     *
     * @return 新对象
     */
    public ImGroupInfo cloneNewObj() {
        // Starts from the no-argument constructor, so fields not copied below keep its defaults:
        // allowAdHocChat true, isBanMe false, category and subCategory 0, and reserve2 and
        // reserve3 null.
        ImGroupInfo groupInfo = new ImGroupInfo();
        groupInfo.aliasId = this.aliasId;
        groupInfo.groupId = this.groupId;/**群ID*/
        groupInfo.folderId = this.folderId;/**所属文件夹Id.群在自身主群文件夹下folderId == groupId*/
        groupInfo.groupName = this.groupName;/**群名*/
        groupInfo.folderName = this.folderName;/**文件夹名 注意非subgroup name*/
        groupInfo.msgRcvMode = this.msgRcvMode;/**接收消息模式*/
        groupInfo.reserve1 = this.reserve1;
        groupInfo.logoIndex = this.logoIndex;
        groupInfo.logoUrl = this.logoUrl;/**Logo URL*/
        groupInfo.authMode = this.authMode;/**群验证模式*/
        groupInfo.topicMod = this.topicMod;
        groupInfo.createTime = this.createTime;/**创建时间*/
        groupInfo.groupDesc = this.groupDesc;/**群简介*/
        groupInfo.isPrivate = this.isPrivate;
        groupInfo.groupBulletin = this.groupBulletin;
        return groupInfo;
    }

    /**
     * 推送消息接收模式
     */
    public enum GroupMsgRcvMode {
        Msg_Rcv_Beat,
        Msg_Rcv_Default,
        Msg_Rcv_Invalid,
        Msg_Rcv_Pop,
        Msg_Rcv_Sum,
        Msg_Rcv_Forbidden;

        /**
         * Maps to a numeric code: Beat 1, Sum 2, Invalid 255, Pop 0; Default and Forbidden also
         * give 1, which getMode turns into Msg_Rcv_Beat, so those two do not survive a round trip.
         */
        public int getValue() {
            int value = 1;
            if (this != Msg_Rcv_Beat) {
                if (this == Msg_Rcv_Sum) {
                    value = 2;
                } else if (this == Msg_Rcv_Invalid) {
                    value = 255;
                } else if (this == Msg_Rcv_Pop) {
                    value = 0;
                }
            }
            return value;
        }

        /**
         * Inverse of getValue; any code other than 0, 1, 2 or 255 becomes Msg_Rcv_Default, and no
         * code yields Msg_Rcv_Forbidden.
         */
        public static GroupMsgRcvMode getMode(int value) {
            GroupMsgRcvMode mode;
            switch (value) {
                case 0:
                    mode = Msg_Rcv_Pop;
                    break;
                case 1:
                    mode = Msg_Rcv_Beat;
                    break;
                case 2:
                    mode = Msg_Rcv_Sum;
                    break;
                case 255:
                    mode = Msg_Rcv_Invalid;
                    break;
                default:
                    mode = Msg_Rcv_Default;
                    break;
            }
            return mode;
        }
    }

    public enum GroupTopicMode {
        Admin_adding,
        No_auth,
        Unknown_mode;

        /**
         * 0 maps to No_auth and 1 to Admin_adding; anything else, for example -1 or 2, becomes
         * Unknown_mode.
         */
        public static GroupTopicMode getMode(int value) {
            GroupTopicMode mode;
            switch (value) {
                case 0:
                    mode = No_auth;
                    break;
                case 1:
                    mode = Admin_adding;
                    break;
                default:
                    mode = Unknown_mode;
                    break;
            }
            return mode;
        }
    }

    /**
     * 群验证模式
     */
    public enum GroupAuthMode {
        By_session,
        Need_auth,
        No_adding,
        No_auth,
        Unknown_mode;

        /**
         * Codes 0 to 3 map to No_auth, Need_auth, No_adding and By_session, and other values to
         * Unknown_mode; this code order differs from the declaration order that the parcel
         * ordinals use.
         */
        public static GroupAuthMode getMode(int value) {
            GroupAuthMode mode;
            switch (value) {
                case 0:
                    mode = No_auth;
                    break;
                case 1:
                    mode = Need_auth;
                    break;
                case 2:
                    mode = No_adding;
                    break;
                case 3:
                    mode = By_session;
                    break;
                default:
                    mode = Unknown_mode;
                    break;
            }
            return mode;
        }
    }
}
