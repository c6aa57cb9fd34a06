/*
 * Describes one group or one sub-folder of a group as a row of im_group_list keyed by folderId,
 * and can pass between Android components as a Parcelable. The constructors build rows from
 * protocol group details, group briefs or folder records. A group entry has folderId equal to
 * groupId, or 0, while a folder keeps its own folderId, and isFolder, getTitle and getEntityId
 * branch on that. The nested enums turn protocol integers into named modes, and the Parcel code
 * relies on their ordinals and on one fixed field order.
 */
package com.yy.core.beardb.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.im.proto.group.ImGroupProto;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * <p>
 * 群和文件夹信息实体
 * </p>
 * 
 */
@DatabaseTable(tableName = "im_group_list")
public class ImGroupInfo implements Parcelable, Serializable {
    // 数据库字段
    public static final String FIELD_FOLDER_ID = "folderId";
    /**
     * Column names for queries; FIELD_FOLDER_ID names the primary-key column.
     */
    public static final String FIELD_GROUP_NAME = "groupName";
    public static final String FIELD_MSG_RCV_MODE = "msgRcvMode";
    /**
     * reserve1 has no columnName, so its column takes the field's name; this constant lets queries
     * filter on the group type stored there.
     */
    public static final String FIELD_GROUP_TYPE = "reserve1";

    /**
     * setSociatyGroup writes this value and isSociatyGroup tests for it; GROUP_TYPE_COMMON is not
     * used in this class.
     */
    public static final String GROUP_TYPE_SOCIATY = "sociaty";
    public static final String GROUP_TYPE_COMMON = "im";

    /**
     * <p>
     * 群消息接收方式
     * <p/>
     */
    public enum GroupMsgRcvMode {
        /**
         * Declaration order fixes the ordinals written to a Parcel, so reordering or inserting
         * constants changes how parcelled data is read back.
         */
        Msg_Rcv_Beat,
        Msg_Rcv_Default,
        Msg_Rcv_Invalid,
        Msg_Rcv_Pop,
        Msg_Rcv_Sum,
        Msg_Rcv_Forbidden;

        /**
         * Turns a mode into its protocol number, the reverse of getMode: Pop 0, Beat 1, Sum 2,
         * Invalid 255. Default and Forbidden fall through to 1, the same number as Beat, so
         * getMode(Msg_Rcv_Default.getValue()) gives Msg_Rcv_Beat.
         */
        public int getValue() {
            if (this == Msg_Rcv_Pop) return 0;
            if (this == Msg_Rcv_Beat) return 1;
            if (this == Msg_Rcv_Sum) return 2;
            if (this == Msg_Rcv_Invalid) return 255;
            return 1;
        }

        /**
         * Any number other than 0, 1, 2 or 255 gives Msg_Rcv_Default, e.g. getMode(7);
         * Msg_Rcv_Forbidden is never returned here.
         */
        public static GroupMsgRcvMode getMode(int mode) {
            switch (mode) {
                case 0:
                    return Msg_Rcv_Pop;
                case 1:
                    return Msg_Rcv_Beat;
                case 2:
                    return Msg_Rcv_Sum;
                case 255:
                    return Msg_Rcv_Invalid;
            }

            return Msg_Rcv_Default;
        }
    }

    /**
     * Ordinals differ from the protocol numbers: No_auth is ordinal 3 in a Parcel but protocol
     * value 0.
     */
    public enum GroupAuthMode {
        By_session,
        Need_auth,
        No_adding,
        No_auth,
        Unknown_mode;

        /**
         * Protocol values 0 to 3 map to No_auth, Need_auth, No_adding and By_session; anything
         * else, negatives included, becomes Unknown_mode.
         */
        public static GroupAuthMode getMode(int mode) {
            switch (mode) {
                case 0:
                    return No_auth;
                case 1:
                    return Need_auth;
                case 2:
                    return No_adding;
                case 3:
                    return By_session;
            }

            return Unknown_mode;
        }
    }

    public enum GroupTopicMode {
        Admin_adding,
        No_auth,
        Unknown_mode;

        /**
         * Only 0 and 1 are known; getMode(2) returns Unknown_mode.
         */
        public static GroupTopicMode getMode(int mode) {
            switch (mode) {
                case 0:
                    return No_auth;
                case 1:
                    return Admin_adding;
            }

            return Unknown_mode;
        }
    }

    /**
     * 群ID
     */
    @DatabaseField
    public long groupId;

    /**
     * 文件夹ID
     */
    @DatabaseField(columnName = FIELD_FOLDER_ID, id = true)
    public long folderId;

    /**
     * 群别名ID
     */
    @DatabaseField
    public long aliasId;

    /**
     * 群名称
     */
    @DatabaseField(columnName = FIELD_GROUP_NAME)
    public String groupName;

    /**
     * 文件夹名
     */
    @DatabaseField
    public String folderName;

    /**
     * logo索引
     */
    @DatabaseField
    public int logoIndex;

    /**
     * logo的url地址
     */
    @DatabaseField
    public String logoUrl;

    /**
     * 是否允许临时聊天
     */
    @DatabaseField
    public boolean allowAdHocChat = true;

    /**
     * 群授权方式
     */
    @DatabaseField
    public GroupAuthMode authMode;

    /**
     * 群话题模式
     */
    @DatabaseField
    public GroupTopicMode topicMod;

    /**
     * 群消息接受方式
     */
    @DatabaseField(columnName = FIELD_MSG_RCV_MODE)
    public GroupMsgRcvMode msgRcvMode = GroupMsgRcvMode.Msg_Rcv_Default;

    /**
     * 主类别
     */
    @DatabaseField
    public int category;

    /**
     * 子类别
     */
    @DatabaseField
    public int subCategory;

    /**
     * 创建时间
     */
    @DatabaseField
    public int createTime;

    /**
     * 群公告
     */
    @DatabaseField
    public String groupBulletin;

    /**
     * 群业务描述
     */
    @DatabaseField
    public String groupDesc;

    /**
     * 是否私有
     */
    @DatabaseField
    public boolean isPrivate;
    
    /**
     * 是否被禁言
     */
    @DatabaseField
    public boolean isBanMe = false;

    /**
     * 备用字段，用于记录群类型
     */
    @DatabaseField
    public String reserve1;

    /**
     * 后续扩展备用字段
     */
    @DatabaseField
    public String reserve2;

    /**
     * 后续扩展备用字段
     */
    @DatabaseField
    public String reserve3;

    /**
     * ORMLite needs a no-argument constructor to build objects from table rows.
     */
    public ImGroupInfo() {
    }

    /**
     * rcvMode is decoded by GroupMsgRcvMode.getMode, so 0 gives Msg_Rcv_Pop and an unknown number
     * gives Msg_Rcv_Default.
     */
    public ImGroupInfo(long groupId, long folderId, int rcvMode) {
        this.groupId = groupId;
        this.folderId = folderId;
        this.msgRcvMode = GroupMsgRcvMode.getMode(rcvMode);
    }

    /**
     * folderId takes the group id, so the entry is a plain group: isFolder returns false and
     * getEntityId returns groupId. The protocol's integer auth and topic modes are decoded by the
     * enums' getMode.
     */
    public ImGroupInfo(ImGroupProto.GroupDetail groupInfo) {
        this.groupId = groupInfo.groupId;
        this.folderId = groupInfo.groupId;
        this.groupName = groupInfo.groupName;
        this.logoIndex = groupInfo.logoIndex;
        this.logoUrl = groupInfo.logoUrl;
        this.aliasId = groupInfo.aliasId;
        this.allowAdHocChat = groupInfo.allowAdHocChat;
        this.authMode = GroupAuthMode.getMode(groupInfo.authMode);
        this.category = groupInfo.category;
        this.subCategory = groupInfo.subCategory;
        this.createTime = groupInfo.createTime;
        this.groupBulletin = groupInfo.groupBulletin;
        this.groupDesc = groupInfo.groupDesc;
        this.isPrivate = groupInfo.isPrivate;
        this.topicMod = GroupTopicMode.getMode(groupInfo.topicMode);
    }

    /**
     * Fills only id, name and logo index; folderId stays 0, which isFolder treats as a plain
     * group.
     */
    public ImGroupInfo(ImGroupProto.GroupBrief brief) {
        this.groupId = brief.groupId;
        this.groupName = brief.groupName;
        this.logoIndex = brief.logoIndex;
    }

    /**
     * The second argument is stored as groupId and detail.folderId becomes folderId. For example,
     * a detail with folderId 200 passed with 100 gives groupId 100 and folderId 200, so isFolder
     * is true and the title is folderName.
     */
    public ImGroupInfo(ImGroupProto.FolderDetail detail, long folderId) {
        this.groupId = folderId;
        this.folderId = detail.folderId;
        this.folderName = detail.folderName;
        this.authMode = GroupAuthMode.getMode(detail.authMode);
        this.createTime = detail.createTime;
        this.groupDesc = detail.groupDesc;
        this.groupBulletin = detail.groupBulletin;
        this.topicMod = GroupTopicMode.getMode(detail.topicMode);
    }

    /**
     * Same mapping as the FolderDetail constructor with fewer fields: the argument becomes
     * groupId, and the folder's own id becomes folderId and the key.
     */
    public ImGroupInfo(ImGroupProto.FolderBrief detail, long folderId) {
        this.groupId = folderId;
        this.folderId = detail.folderId;
        this.folderName = detail.folderName;
        this.authMode = GroupAuthMode.getMode(detail.authMode);
    }

    /**
     * Calling equals on the constant makes a null reserve1 give false.
     */
    public boolean isSociatyGroup() {
        return GROUP_TYPE_SOCIATY.equals(reserve1);
    }

    public void setSociatyGroup() {
        reserve1 = GROUP_TYPE_SOCIATY;
    }

    /**
     * An entry counts as a folder only when folderId is set and differs from groupId: groupId 100
     * with folderId 0 or 100 is a group, and with folderId 200 it is a folder.
     */
    public boolean isFolder() {
        return folderId != 0 && folderId != groupId;
    }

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
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts and misreads every later field.
     */
    private ImGroupInfo(Parcel in) {
        groupId = in.readLong();
        folderId = in.readLong();
        aliasId = in.readLong();
        groupName = in.readString();
        folderName = in.readString();
        logoIndex = in.readInt();
        logoUrl = in.readString();
        allowAdHocChat = in.readByte() != 0;
        int authModeId = in.readInt();
        // -1 marks a null enum; any other number indexes values() by ordinal, so one outside the
        // range throws ArrayIndexOutOfBoundsException.
        authMode = authModeId == -1 ? null : GroupAuthMode.values()[authModeId];
        int topicModeId = in.readInt();
        topicMod = topicModeId == -1 ? null : GroupTopicMode.values()[topicModeId];
        int rcvModeId = in.readInt();
        msgRcvMode = rcvModeId == -1 ? null : GroupMsgRcvMode.values()[rcvModeId];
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte (1 or 0), and enums as their ordinal with -1 for null, matching
     * the Parcel constructor's decoding.
     */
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
        dest.writeInt(authMode == null ? -1 : authMode.ordinal());
        dest.writeInt(topicMod == null ? -1 : topicMod.ordinal());
        dest.writeInt(msgRcvMode != null ?  msgRcvMode.ordinal() : -1);
        dest.writeInt(category);
        dest.writeInt(subCategory);
        dest.writeInt(createTime);
        dest.writeString(groupBulletin);
        dest.writeString(groupDesc);
        dest.writeByte((byte) (isPrivate ? 1 : 0));
        dest.writeByte((byte) (isBanMe == true ? 1 : 0));
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);
    }

    /**
     * Parcelable requires this; Android uses it to rebuild instances through the private Parcel
     * constructor and to allocate arrays.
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

    /**
     * Folders show folderName and plain groups show groupName, as isFolder decides.
     */
    public String getTitle(){
        return this.isFolder() ? this.folderName : this.groupName;
    }

    /**
     * Gives folderId for a folder and groupId for a group, following isFolder.
     */
    public long getEntityId(){
        return this.isFolder() ? this.folderId : this.groupId;
    }

    /**
     * Copies field by field into a fresh object. Fields not assigned here (allowAdHocChat,
     * category, subCategory, isBanMe, reserve2, reserve3) keep a new object's defaults, so
     * allowAdHocChat becomes true and isBanMe false.
     */
    public ImGroupInfo cloneNewObj() {
        ImGroupInfo imGroupInfo = new ImGroupInfo();
        imGroupInfo.aliasId = aliasId;
        imGroupInfo.groupId = groupId;
        imGroupInfo.folderId = folderId;
        imGroupInfo.groupName = groupName;
        imGroupInfo.folderName = folderName;
        imGroupInfo.msgRcvMode = msgRcvMode;
        imGroupInfo.reserve1 = reserve1;
        imGroupInfo.logoIndex = logoIndex;
        imGroupInfo.logoUrl = logoUrl;
        imGroupInfo.authMode = authMode;
        imGroupInfo.topicMod = topicMod;
        imGroupInfo.createTime = createTime;
        imGroupInfo.groupDesc = groupDesc;
        imGroupInfo.isPrivate = isPrivate;
        imGroupInfo.groupBulletin = groupBulletin;
        return imGroupInfo;
    }

}
