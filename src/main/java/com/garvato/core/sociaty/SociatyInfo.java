/*
 * Wraps an ImGroupInfo as a group record, passes most getters through to it, and marks it with
 * setSociatyGroup in every constructor and in setGroup. Logo URLs are also kept in a static
 * LongSparseArray keyed by group id and shared by all instances. getLogoUrl reads that shared
 * cache, while getRealLogoUrl reads the wrapped group's own field. state tracks join progress as
 * UNADD, ADDED or WAITADD.
 */
package com.garvato.core.sociaty;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.im.ImGroupInfo;

import java.io.Serializable;

public class SociatyInfo implements Serializable {

    public static final int UNADD = 0;
    public static final int ADDED = 1;
    public static final int WAITADD = 2;

    /**
     * 加群状态
     */
    public int state = UNADD;

    private ImGroupInfo group;

    private static LongSparseArray<String> logoUrls = new LongSparseArray<>();

    public String guildAliasId ;//群号
    /**
     * info must not be null, because setSociatyGroup is called on it at once.
     */
    public SociatyInfo(ImGroupInfo info) {
        group = info;
        group.setSociatyGroup(); //设为群对象
    }

    /**
     * folderId is set to the same value as groupId, and addMode is turned into an auth mode by
     * GroupAuthMode.getMode.
     */
    public SociatyInfo(long sid, String sociatyName, String guildAliasId, int addMode, long aliasId, String logo, int logoIndex) {
        group = new ImGroupInfo();
        group.groupId = sid;
        group.folderId = sid;
        group.groupName = sociatyName;
        group.aliasId = aliasId;
        group.logoUrl = logo;
        group.logoIndex = logoIndex;
        group.authMode = ImGroupInfo.GroupAuthMode.getMode(addMode);
        group.setSociatyGroup();
        this.guildAliasId = guildAliasId;
    }

    public SociatyInfo(long sid, String sociatyName, String guildAliasId, int addMode, long aliasId, String logo, int logoIndex, String bulletin) {
        this(sid, sociatyName, guildAliasId, addMode, aliasId, logo,logoIndex);
        group.groupBulletin=bulletin;
    }

    /**
     * guildAliasId stays null with this constructor.
     */
    public SociatyInfo(long sid, int channelId) {
        group = new ImGroupInfo(sid, sid, channelId);
        group.setSociatyGroup();
    }

    /**
     * Merges entries into the shared cache. Existing keys are overwritten and keys missing from
     * logos are kept, so earlier logos are not cleared. A null argument does nothing.
     */
    public static void setLogoArray(LongSparseArray<String> logos) {
        if (logos != null) {
            for (int i = 0; i < logos.size(); i++) {
                logoUrls.put(logos.keyAt(i), logos.valueAt(i));
            }
        }
    }

    public static String getLogoUrl(long channelId) {
        return logoUrls.get(channelId);
    }

    public static void updateLogo(long channelId, String logoUrl) {
        logoUrls.put(channelId, logoUrl);
    }

    public long getGroupId() {
        return group.groupId;
    }

    public long getFolderId() {
        return group.folderId;
    }

    public long getAliasId() {
        return group.aliasId;
    }

    public String getGroupName() {
        return group.groupName;
    }

    /**
     * Returns groupId, the same value as getGroupId.
     */
    public long getParentId() {
        return group.groupId;
    }

    /**
     * Reads the static cache, not the wrapped group, and gives null until setLogoArray or
     * updateLogo has stored a URL for this groupId.
     */
    public String getLogoUrl() {
        return logoUrls.get(group.groupId);
    }

    public String getRealLogoUrl() {
        return group.logoUrl;
    }

    public int getLogoIndex() {
        return group.logoIndex;
    }

    public String getGroupBulletin() {
        return group.groupBulletin;
    }

    public void setGroup(ImGroupInfo group) {
        this.group = group;
        this.group.setSociatyGroup();
    }

    public boolean isNeedAuth() {
        return group.authMode == ImGroupInfo.GroupAuthMode.Need_auth;
    }
    public ImGroupInfo.GroupAuthMode  getAuthMode() {
        return group.authMode;
    }

    public void setGroupName(String groupName) {
        if(group != null){
            group.groupName = groupName;
        }
    }

    public void setGroupAuthMode(int mode) {
        if(group != null){
            group.authMode = ImGroupInfo.GroupAuthMode.getMode(mode);
        }
    }

    public void setGroupId(long newId) {
        if(group != null){
            group.groupId = newId;
        }
    }

    public ImGroupInfo getGroup() {
        return group;
    }
}
