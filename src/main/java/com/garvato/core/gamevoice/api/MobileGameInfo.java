/*
 * Describes one channel entry as held in favourite and visit lists, with its name, ids, online
 * count, role and a logo. The logo comes from a URL, a drawable id or a Bitmap, one per
 * constructor. The MobileGameApiInfo constructor copies the API's values, with topSid and role
 * already parsed to numbers, and leaves every field at its default when given null. Fields such as
 * favoriteChannelId, nikename, uid and visitTime are filled only through setters.
 */
package com.garvato.core.gamevoice.api;

import android.graphics.Bitmap;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MobileGameInfo {
    /**
     * Logo source when the entry is built from a drawable id; it stays 0 unless set.
     */
    private int channelLogoId;

    // transient: the recent-visit list stores this class as JSON, which can't hold a Bitmap
    private transient Bitmap channelLogoBitmap;

    private String channelName;

    private String channelIconURL;

    private String channelId;

    private int onlineNum;

    /**
     * 频道topSid
     */
    private long topSid;

    String setTopTime;

    /** 收藏的频道id */
    private String favoriteChannelId;

    private String imageString;

    /** 昵称 **/
    private String nikename;

    /** 用户id **/
    private long uid;

    /** 访问时间 **/
    private String visitTime;

    /** 在频道的角色或身份 **/
    private int role;

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public MobileGameInfo() {
    }

    /**
     * Copies six values. topSid and role arrive as 0 when the API strings were empty, so an api
     * with topSid "" and role "" yields topSid 0 and role 0.
     */
    public MobileGameInfo(MobileGameApiInfo api) {
        if (null != api) {
            channelId = api.getChannelId();
            channelName = api.getChannelName();
            channelIconURL = api.getChannelLogo();
            topSid = api.getTopSid();
            role = api.getRole();

            onlineNum = api.getOnlineUserNum();
        }
    }

    /**
     * This constructor and the two others taking a name each set one logo source plus the name;
     * the other logo sources stay unset.
     */
    public MobileGameInfo(String url, String name) {
        this.channelIconURL = url;
        this.channelName = name;
    }

    public MobileGameInfo(int iDrawable, String name) {
        this.channelLogoId = iDrawable;
        this.channelName = name;
    }

    public long getTopSid() {
        return topSid;
    }

    public void setTopSid(long topSid) {
        this.topSid = topSid;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getSetTopTime() {
        return setTopTime;
    }

    public void setSetTopTime(String setTopTime) {
        this.setTopTime = setTopTime;
    }

    public void setChannelLogoBitmap(Bitmap channelLogoBitmap) {
        this.channelLogoBitmap = channelLogoBitmap;
    }

    public String getFavoriteChannelId() {
        return favoriteChannelId;
    }

    public void setFavoriteChannelId(String favoriteChannelId) {
        this.favoriteChannelId = favoriteChannelId;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getChannelIconURL() {
        return channelIconURL;
    }

    public void setChannelIconURL(String channelIconURL) {
        this.channelIconURL = channelIconURL;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public MobileGameInfo(Bitmap iBitmap, String name) {
        this.channelLogoBitmap = iBitmap;
        this.channelName = name;
    }

    /**
     * Because the field is transient it is left out when the object is stored, so a restored copy
     * may not have it.
     */
    public Bitmap getChannelLogoBitmap() {
        return channelLogoBitmap;
    }

    public int getChannelLogoId() {
        return channelLogoId;
    }

    public void setChannelLogoId(int channelLogoId) {
        this.channelLogoId = channelLogoId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * True only for a raw role of 255; any other number, including 0, gives false.
     */
    public boolean isOwner() {
        return role == 255;
    }

    /**
     * Never returns null: a missing name gives an empty string, and "  Lobby  " becomes "Lobby".
     */
    public String getTrimChannelName() {
        if (null == channelName) {
            return "";
        } else {
            return channelName.trim();
        }
    }
}
