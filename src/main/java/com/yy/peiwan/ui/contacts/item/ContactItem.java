package com.yy.peiwan.ui.contacts.item;

/**
 * One contact (a friend or a sociaty) as the contact list shows it.
 */
public interface ContactItem {

    long getId();

    String getName();

    String getFaceUrl();

    int getFaceIndex();

    /**
     * A sociaty (group face) rather than a friend.
     */
    boolean isGroup();
}
