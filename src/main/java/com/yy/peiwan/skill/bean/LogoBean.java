package com.yy.peiwan.skill.bean;

import java.io.Serializable;

/**
 * One picture of a skill's gallery: its url and whether it stands for a video. Passed to the
 * gallery screen in a serialized array.
 */
public class LogoBean implements Serializable {
    public String logo;
    public boolean isVideo;

    @Override
    public String toString() {
        return "LogoBean{logo='" + logo + "', isVideo=" + isVideo + '}';
    }
}
