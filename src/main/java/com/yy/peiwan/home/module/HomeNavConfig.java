package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

/**
 * The home navigation answer: the category entries shown on top.
 */
@DontProguardClass
public class HomeNavConfig {
    public Data data;

    @DontProguardClass
    public static class Data {
        public List<HomeNavItem> topList;
    }

    @Override
    public String toString() {
        return "HomeNavConfig{topList=" + (data == null ? null : data.topList) + '}';
    }
}
