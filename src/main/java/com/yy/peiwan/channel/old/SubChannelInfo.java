/*
 * Mutable bean for one sub-channel: its ids, names, owner, online count, lock and password, and
 * the rules for speaking and going on mic. Each field is private and is read or written only
 * through a getter and setter pair with no checks, so any value a caller passes is stored exactly
 * as given. The no-argument constructor leaves numbers at zero, the strings and locked null, and
 * isTop false. The three-argument constructor sets only shortId, subChannelName and locked, and
 * leaves the rest at those same defaults.
 */
package com.yy.peiwan.channel.old;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SubChannelInfo {

    /**
     * Stored and returned exactly as set, with no encoding or checks.
     */
    private String password;
    private long onLineUserNum;
    private String channelId;
    private String channelName;
    private String subChannelId;
    private String subChannelName; //正式名称
    private String speakModalAlias; //别名
    private String nikename;
    private long topSid;
    private long subSid;
    private long uid;
    /**
     * Boxed Boolean, so it stays null until a constructor or setter fills it. Unboxing a null
     * value in a condition throws NullPointerException.
     */
    private Boolean locked;
    private long shortId;
    //发言方式
    private int speakModal;
    /**
     * Starts as false, unlike locked, but setIsTop(null) can still make getIsTop return null.
     */
    private Boolean isTop = false;
    /**
     * The int fields below default to 0 when never set.
     */
    private int typingSize;//同时上麦的人数
    private int typingPermission;//上麦权限，0全部，1房主、管理员和嘉宾，2房主和管理员，3房主
    private int typingWaitfor;//否开启上麦序列，0，关闭，1开启
    private int speakModalName;//0通用通道 1专属通道 2私密通道

    public SubChannelInfo() {

    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Fills only these three fields. Ids, sids, counts and the speak and typing settings keep
     * their defaults until the setters are called.
     */
    public SubChannelInfo(long shortId, String subChannelName, Boolean locked) {
        this.locked = locked;
        this.subChannelName = subChannelName;
        this.shortId = shortId;
    }

    public long getTopSid() {
        return topSid;
    }

    public void setTopSid(long topSid) {
        this.topSid = topSid;
    }

    public String getSpeakModalAlias() {
        return speakModalAlias;
    }

    public void setSpeakModalAlias(String speakModalAlias) {
        this.speakModalAlias = speakModalAlias;
    }

    public int getSpeakModalName() {
        return speakModalName;
    }

    public void setSpeakModalName(int speakModalName) {
        this.speakModalName = speakModalName;
    }

    public int getTypingPermission() {
        return typingPermission;
    }

    public void setTypingPermission(int typingPermission) {
        this.typingPermission = typingPermission;
    }

    public int getTypingSize() {
        return typingSize;
    }

    public void setTypingSize(int typingSize) {
        this.typingSize = typingSize;
    }

    public int getTypingWaitfor() {
        return typingWaitfor;
    }

    public int getSpeakModal() {
        return speakModal;
    }

    public void setSpeakModal(int speakModal) {
        this.speakModal = speakModal;
    }

    public void setTypingWaitfor(int typingWaitfor) {
        this.typingWaitfor = typingWaitfor;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(Boolean top) {
        isTop = top;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public long getOnLineUserNum() {
        return onLineUserNum;
    }

    public void setOnLineUserNum(long onLineUserNum) {
        this.onLineUserNum = onLineUserNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public long getShortId() {
        return shortId;
    }

    public void setShortId(long shortId) {
        this.shortId = shortId;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }

    public String getSubChannelName() {
        return subChannelName;
    }

    public void setSubChannelName(String subChannelName) {
        this.subChannelName = subChannelName;
    }

    public long getSubSid() {
        return subSid;
    }

    public void setSubSid(long subSid) {
        this.subSid = subSid;
    }
}
