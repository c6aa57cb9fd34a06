/*
 * Base of every home-page model: each row carries an int uiType that list code uses to choose a
 * layout. Equality and hashing depend on that value alone. Subclasses set uiType in their
 * constructors or have it stamped by HomeResultDeserializer.
 */
package com.yy.peiwan.home.module;

import com.google.gson.annotations.Expose;
import com.yy.mobile.util.DontProguardClass;

/**
 * 首页中多个模块的基类
 */

@DontProguardClass
public class MainBaseData {

    /** 当前条目UI类型 **/
    @Expose
    public int uiType;

    /** hash值由uiType值决定 **/
    @Override
    public int hashCode() {
        return uiType;
    }

    /**
     * Checks instanceof, not the exact class, so e.g. a BannerData and a SubAllData, both at
     * uiType 0, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MainBaseData)) {
            return false;
        }
        MainBaseData mainBaseData = (MainBaseData) o;
        if (uiType != mainBaseData.uiType) {
            return false;
        }
        return true;
    }


    public MainBaseData() {}

    public MainBaseData(int uiType) {
        this.uiType = uiType;
    }

    @Override
    public String toString() {
        return "MainBaseData{" +
                "uiType=" + uiType +
                '}';
    }
}
