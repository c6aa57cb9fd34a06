package com.yy.peiwan.ui.component;

/**
 * The sociaty a detail page is opened for.
 */
public class SociatyParams {
    public long groupId;
    public String groupName;
    public String logoUrl;
    public int from;

    public SociatyParams(long groupId, String groupName, String logoUrl, int from) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.logoUrl = logoUrl;
        this.from = from;
    }
}
