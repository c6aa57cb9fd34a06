/*
 * Adapts a SociatyInfo to ContactItem: the id, name and face url come from its group id, group
 * name and logo url, and the item always counts as a group.
 */
package com.yy.peiwan.ui.contacts.item;

import com.garvato.core.sociaty.SociatyInfo;

/**
 * A sociaty the user is in, in the contact list.
 */
public class SociatyContactItem implements ContactItem {
    private final SociatyInfo info;

    public SociatyContactItem(SociatyInfo info) {
        this.info = info;
    }

    @Override
    public long getId() {
        return info.getGroupId();
    }

    @Override
    public String getName() {
        return info.getGroupName();
    }

    @Override
    public String getFaceUrl() {
        return info.getLogoUrl();
    }

    @Override
    public int getFaceIndex() {
        // A fixed -1 is returned, so every sociaty item reports the same face index.
        return -1;
    }

    @Override
    public boolean isGroup() {
        return true;
    }
}
