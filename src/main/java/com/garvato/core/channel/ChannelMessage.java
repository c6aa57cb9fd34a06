/*
 * Holds one chat message in a channel, with its sender, text, timing and send state, and defines
 * equality and ordering for it. Equality and hashing use uid, sid, timeStamp and text, while
 * ordering uses timeStamp alone.
 */
package com.garvato.core.channel;

/**
 * 一个频道消息bean
 */
public class ChannelMessage implements Comparable {
    /**
     * ===============type=====
     * 消息类型
     */
    public static final int TYPE_INOUT_CHANNEL = 99;
    public static final int TYPE_BOSS_ORDER = 100;
    public static final int TYPE_BOSS_ORDER_SUCESS = 101;
    public static final int TYPE_NORMAL_NOTICE = 102;
    public static final int TYPE_START_AUDIT = 103;
    public static final int TYPE_COME_IN_CHANNEL = 104;
    public static final int TYPE_NEW_ORDER = 105;
    public static final int TYPE_FINISH_PAY = 106;
    public static final int MAKR_HEART = 107;
    public static final int TYPE_HAVE_RECHARGE = 108;

    /**
     * ==================sendType========
     * 1.Handsend之前的状态 为10.
     * 2.send成功之后的状态 为11
     * 3.在send队列中但未被执行的状态 为12
     */
    public static final int NOT_SENDED = 10;
    public static final int SENDED = 11;
    public static final int SENDING = 12;
    /**
     * 用户nick 和message
     */
    public String nickname;
    public String text;
    public String gifUri;
    public String[] params;
    /**
     * 用户uid
     */
    public long uid;
    /**
     * 账号的sid
     */
    public long sid;
    /**
     * 消息时间戳
     */
    public long timeStamp;
    public String avatarUrl;
    public int nobleLevel;
    public int type;
    public int sendType;

    public long lastStamp;

    public ChannelMessage() {
        this.type = 0;
    }

    /**
     * uid arrives as an int and is widened to long; sendType, params and lastStamp are not set
     * here.
     */
    public ChannelMessage(String nickname, String text, int uid, long sid, long timeStamp, int nobleLevel, String avatarUrl, String gifUri, int type) {
        this.nickname = nickname;
        this.text = text;
        this.uid = uid;
        this.sid = sid;
        this.timeStamp = timeStamp;
        this.nobleLevel = nobleLevel;
        this.avatarUrl = avatarUrl;
        this.gifUri = gifUri;
        this.type = type;
    }


    /**
     * Copies every field that equals and display use from message, sendType included, but leaves
     * params and lastStamp as they are.
     */
    public void update(ChannelMessage message) {
        this.nickname = message.nickname;
        this.text = message.text;
        this.uid = message.uid;
        this.sid = message.sid;
        this.timeStamp = message.timeStamp;
        this.nobleLevel = message.nobleLevel;
        this.avatarUrl = message.avatarUrl;
        this.gifUri = message.gifUri;
        this.type = message.type;
        this.sendType = message.sendType;
    }


    /**
     * 通过对比 uid,sid,消息时间和消息文本来判断是否为相同的ChannelMessage
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChannelMessage that = (ChannelMessage) o;

        // Nickname, avatar, type and send state are ignored. A copy of the same text at the same
        // timestamp from the same uid and sid therefore counts as equal.
        if (uid != that.uid) return false;
        if (sid != that.sid) return false;
        if (timeStamp != that.timeStamp) return false;
        return !(text != null ? !text.equals(that.text) : that.text != null);
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        // Hashes the same four fields that equals compares, so equal messages hash alike; the int
        // cast on uid just drops its high bits.
        result = 31 * result + (int) uid;
        result = 31 * result + (int) (sid ^ (sid >>> 32));
        result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
        return result;
    }

    @Override
    public int compareTo(Object otherObject) {
        // Sorts ascending by timeStamp. Two messages with the same timestamp compare as 0 even
        // when their text differs, and any object of another type also gives 0.
        if (otherObject instanceof ChannelMessage) {
            long otherTime = ((ChannelMessage) otherObject).timeStamp;
            return Long.compare(timeStamp, otherTime);
        } else {
            return 0;
        }
    }
}
