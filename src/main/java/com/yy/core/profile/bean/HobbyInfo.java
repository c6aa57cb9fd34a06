package com.yy.core.profile.bean;

/**
 * A hobby offered on the profile: its name and whether the user picked it.
 */
public class HobbyInfo {
    public String hobbyName;
    public boolean isSelect;

    public HobbyInfo(String hobbyName, boolean isSelect) {
        this.hobbyName = hobbyName;
        this.isSelect = isSelect;
    }
}
