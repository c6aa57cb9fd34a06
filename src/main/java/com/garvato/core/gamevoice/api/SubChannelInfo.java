/*
 * Holds the attributes of one sub-channel as private fields, each with a getter and setter, and
 * has no other behaviour. Nothing here checks or converts values. speakModal, typingPermission and
 * the other numeric codes are stored exactly as given. Reference-typed fields stay null until
 * assigned, except isTop, which starts as false.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SubChannelInfo {
    /** YY频道号*/
    private long subSid;
    /** 长频道号*/
    private long shortId;
    /** 子频道名称*/
    private String subChannelName;
    /** 游戏名称*/
    private String nikename;
    /** 在线人数*/
    private long onLineUserNum;
    /** 上麦权限别名*/
    private String speakModalAlias ;
    /** 上麦权限名称	*/
    private int speakModalName;
    /** 上麦权限	Int {Free(0), Chair(1), MicQueue(2)}*/
    private int speakModal;
    /** 上麦排队	权限	Int 开麦申请权限 {Allow(1), Forbid(0)}*/
    private int typingPermission;
    /** 上麦人数	Int 最大人数 */
    private int typingSize;
    /** 上麦等待	Int 排麦时间*/
    private int typingWaitfor;
    /** 频道密码*/
    private String password;
    /** 子频道ID*/
    private String subChannelId;
    /**所属总频道id*/
    private String channelId;
    /** 是否锁定 */
    private Boolean locked;
    /**是否为当前频道（用户之前所在频道） */
    private Boolean isTop = false;
    /**当前频道的频道id */
    private long topSid;

    /**
     * channelName is declared further down the class, which Java allows because field order in the
     * source does not matter to a method body.
     */
    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * topSid is kept as a long here, while MobileChannelInfo keeps its topSid as a String and
     * parses it on read.
     */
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

    /**
     * speakModalName is an int here, while speakModalAlias holds a String, and this class does no
     * conversion between them.
     */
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

    /**
     * Any int is accepted. The field comment lists 0, 1 and 2 as the meaningful codes, but no
     * range check is made.
     */
    public void setSpeakModal(int speakModal) {
        this.speakModal = speakModal;
    }

    public void setTypingWaitfor(int typingWaitfor) {
        this.typingWaitfor = typingWaitfor;
    }


    /** 频道名称*/
    private String channelName;




    private long uid;

    /**
     * Leaves every field at its default: numbers 0, locked null, isTop false and the other
     * references null.
     */
    public SubChannelInfo(){}
    /**
     * The sid argument is stored in shortId, not subSid, so subSid stays 0. locked is a Boolean
     * and may be passed as null.
     */
    public SubChannelInfo(long sid , String name, Boolean locked){
        this.locked = locked;
        this.subChannelName = name;
        this.shortId = sid;
    }


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Returns the Boolean object itself. setIsTop accepts null, so unboxing the result into a
     * boolean can throw NullPointerException.
     */
    public Boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * After the no-arg constructor this returns null unless setLocked was called, so callers that
     * unbox it must check for null first.
     */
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
