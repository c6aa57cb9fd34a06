/*
 * Holds one channel's state for the current session: the ids of the top channel and the current
 * sub-channel, the names, the template type, the speaking mode, and the guest and text limits.
 * ORMLite writes only the fields marked as database columns to the Channel_ChannelInfo table; the
 * others live only in memory. Both constructors call reset, which returns every field to its
 * initial value. clone hands out a copy whose sub-channel list can change without touching the
 * original's list.
 */
package com.garvato.core.channel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 频道信息bean：顶级频道(topSid/topASid)和当前子频道(subSid)，由会话SDK的频道信息解析填充
 */
@DatabaseTable(tableName = "Channel_ChannelInfo")
public class ChannelInfo implements Serializable, Cloneable {

    /**
     * 频道模板类型，由templateid解析而来
     */
    public enum ChannelType {
        NULL_TYPE,
        Base_Type,
        Ent_Type,
        Ent_1931_Type,
        Game_Type
    }

    /**
     * 频道说话模式：0自由模式，1主席模式，其余麦序模式
     */
    public enum ChannelMode {
        Free_Mode,
        ADMIN_Mode,
        MicQueue_Mode
    }

    /**
     * 顶级频道sid
     */
    @DatabaseField(columnName = "topSid", id = true)
    public long topSid;

    /**
     * 顶级频道短号
     */
    @DatabaseField(columnName = "topASid")
    public long topASid;

    /**
     * subSid is not the key; only topSid is, so the table keeps one row per top channel however
     * many sub-channels were visited.
     */
    @DatabaseField(columnName = "subSid")
    public long subSid;

    @DatabaseField(columnName = "parentSid")
    public long parentSid;

    @DatabaseField(columnName = "channelName")
    public String channelName;

    @DatabaseField(columnName = "channelTopName")
    public String channelTopName;

    @DatabaseField(columnName = "channelLogo")
    public String channelLogo;

    @DatabaseField(columnName = "templateid")
    public String templateid;

    /**
     * 排序权重，越大越靠前
     */
    @DatabaseField(columnName = "channelOrder")
    public int order;

    /**
     * By default ORMLite stores enum fields by constant name, so renaming a ChannelType or
     * ChannelMode constant affects rows that are already saved.
     */
    @DatabaseField(columnName = "channelType")
    public ChannelType channelType;

    @DatabaseField(columnName = "channelMode")
    public ChannelMode channelMode;

    @DatabaseField(columnName = "hasPassWord")
    public boolean hasPassWord;

    /**
     * The fields from here down have no column. A row loaded from the table is built through the
     * no-arg constructor, so these fields keep the values reset gives them.
     */
    public boolean is1931Type;

    public boolean isRootChannel;

    /**
     * 游客等待时间(分钟)
     */
    public int guestWaitingTime;

    /**
     * 游客发言最大长度
     */
    public int guestMaxLength;

    public boolean needBindMobile;

    public boolean forbidGuestSendUrl;

    public boolean forbidMemberSendUrl;

    public boolean forbidGuestVoice;

    public boolean isGuestLimited;

    public boolean guestJoinMaixu;

    public boolean isTxtLimit;

    public int txtLimitTime;

    public boolean guestTxtLimit;

    public boolean guestAccessLimit;

    /**
     * 进入频道的时间(秒)
     */
    public long enterChannelTime;

    /**
     * 下一级子频道
     */
    public List<ChannelInfo> subChannelList;

    /**
     * ORMLite builds loaded rows with this no-arg constructor, so reset runs before the column
     * values are filled in.
     */
    public ChannelInfo() {
        reset();
    }

    public ChannelInfo(long topSid, long subSid) {
        reset();
        this.topSid = topSid;
        this.subSid = subSid;
    }

    /**
     * 退出频道后回到初始状态
     */
    public void reset() {
        // Strings become empty rather than null. channelMode falls back to MicQueue_Mode rather
        // than Free_Mode. subChannelList becomes null, which clone and toString both handle.
        topSid = 0;
        topASid = 0;
        subSid = 0;
        parentSid = 0;
        channelName = "";
        channelTopName = "";
        channelLogo = "";
        templateid = "";
        order = 0;
        channelType = ChannelType.NULL_TYPE;
        channelMode = ChannelMode.MicQueue_Mode;
        hasPassWord = false;
        is1931Type = false;
        isRootChannel = false;
        guestWaitingTime = 0;
        guestMaxLength = 0;
        needBindMobile = false;
        forbidGuestSendUrl = false;
        forbidMemberSendUrl = false;
        forbidGuestVoice = false;
        isGuestLimited = false;
        guestJoinMaixu = false;
        isTxtLimit = false;
        txtLimitTime = 0;
        guestTxtLimit = false;
        guestAccessLimit = false;
        enterChannelTime = 0;
        subChannelList = null;
    }

    /**
     * 顶级频道短号（topASid），界面显示的频道号
     */
    public long getShortId() {
        return topASid;
    }

    /**
     * 拷贝一份交给界面，子频道列表也复制一份，免得界面持有正在修改的列表
     */
    @Override
    public ChannelInfo clone() {
        try {
            // super.clone copies each field as it is. The list is then replaced by a new
            // ArrayList, so adding or removing a sub-channel in one object does not change the
            // other, though both lists still share the same ChannelInfo elements.
            ChannelInfo copy = (ChannelInfo) super.clone();
            if (subChannelList != null) {
                copy.subChannelList = new ArrayList<ChannelInfo>(subChannelList);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Prints only some of the fields, and the number of sub-channels rather than the list
        // itself.
        return "ChannelInfo{" +
                "topSid=" + topSid +
                ", topASid=" + topASid +
                ", subSid=" + subSid +
                ", parentSid=" + parentSid +
                ", channelName='" + channelName + '\'' +
                ", channelTopName='" + channelTopName + '\'' +
                ", channelLogo='" + channelLogo + '\'' +
                ", templateid='" + templateid + '\'' +
                ", order=" + order +
                ", channelType=" + channelType +
                ", channelMode=" + channelMode +
                ", hasPassWord=" + hasPassWord +
                ", isRootChannel=" + isRootChannel +
                ", guestWaitingTime=" + guestWaitingTime +
                ", guestMaxLength=" + guestMaxLength +
                ", guestAccessLimit=" + guestAccessLimit +
                ", subChannelCount=" + (subChannelList == null ? 0 : subChannelList.size()) +
                '}';
    }
}
