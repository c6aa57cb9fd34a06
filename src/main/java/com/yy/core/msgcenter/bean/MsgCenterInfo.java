/*
 * Serializable message-centre entry returned by the backend sync protocol. It carries module type
 * constants, push metadata and a data string whose contents depend on the module. Equality is
 * based on module, pushId and createTimeMs together. compareTo compares against a bare pushId
 * rather than another entry, so a sorted collection can be searched by id alone. The nested Data
 * class gathers the fields of several message kinds into one shape.
 */
package com.yy.core.msgcenter.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * class:MsgCenterInfo:
 *
 * 个人消息中心后台同步协议返回的消息正文结构
 */
@DontProguardClass
public class MsgCenterInfo implements Serializable, Comparable<Long> {
    /** 预约开播*/
    public static final int TYPE_ORDER_MSG = 1;

    /** 系统跳转*/
    public static final int TYPE_SYS_MSG = 2;

    /** 派单逻辑*/
    public static final int TYPE_PAI_MSG = 4;

    /** 接单逻辑*/
    public static final int TYPE_QIANG_MSG = 8;

    /**
     * Fixed so that entries serialized earlier can still be read back after changes to the class.
     */
    private static final long serialVersionUID = -1157876349353291439L;

    /** 消息创建时间（毫秒）*/
    public long createTimeMs;

    /** module for notification msg：消息类型 */
    public int module;
    /** pushId for notification msg：Push消息Id */
    public long pushId;
    /** showDuration for notification msg：显示时长 */
    public int showDuration;
    /** link for notification msg：跳转链接 */
    public String link;
    /** title for notification msg：标题 */
    public String title;
    /** desc for notification msg：描述 */
    public String desc;
    /** Tooltip for notification msg：提示 */
    public int tooltip;
    /**
     * 消息具体数据结构，根据不同module类型，后台会传递不同类型数据
     */
    public String data;
    /** 当前消息是否无效 */
    public boolean isInvalid = false;

    public MsgCenterInfo() {
    }

    /**
     * The Long argument is unboxed for the comparisons, so a null argument throws
     * NullPointerException. For example, with this.pushId 7, compareTo(3L) returns 1,
     * compareTo(7L) returns 0 and compareTo(9L) returns -1.
     */
    @Override
    public int compareTo(Long pushId) {
        return this.pushId == pushId ? 0 : (this.pushId > pushId ? 1 : -1);
    }

    @Override
    public String toString() {
        return "MsgCenterInfo{" +
                "pushId=" + pushId +
                ", module=" + module +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", createTimeMs=" + createTimeMs +
                ", tooltip=" + tooltip +
                ", showDuration=" + showDuration +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * Two entries with the same module, pushId and createTimeMs are equal even if their title,
     * link or data differ. Comparing one entry against one of a subclass also passes the
     * instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof MsgCenterInfo)) return false;
        return ((MsgCenterInfo)o).module == module && ((MsgCenterInfo)o).pushId == pushId && ((MsgCenterInfo)o).createTimeMs == createTimeMs;
    }

    /**
     * Fields are grouped by the message kinds named in the comments, so a single instance
     * typically fills only the group that matches its kind. Near-duplicate pairs such as bossuid
     * and boss_uid, or channelId and channel_id, belong to different groups and are separate keys.
     */
    @DontProguardClass
    public static class Data implements Serializable {
        private static final long serialVersionUID = -6731746067039632009L;
        // 预约消息
        public String bossnick;
        public long bossuid;
        public int category_id;
        public String category_name;
        public int count;
        public int offical_msg_type;
        public int sign_msg_type;
        // 开播成功比赛消息
        public int succeedCount;
        public String bossImg;

        // 来自跳转的信息
        public long channelId;
        public long time;

        // 转赠主播房间消息通告
        public String boss_nick;
        public String clerk_nick;
        public long clerk_uid;
        public String boss_logo;
        public long boss_uid;
        public long message_id;
        public long channel_id;
        public int channel_type;

        // 系统消息
        public String msg;

        public Data() {
        }
    }
}
