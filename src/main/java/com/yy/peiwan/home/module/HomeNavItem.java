/*
 * A home navigation tab entry: a numeric id and the category name shown for it, with a toString
 * for logging.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class HomeNavItem {
    public int id;
    public String categoryName;

    @Override
    public String toString() {
        return "HomeNavItem{" +
                "id=" + id +
                ", categoryName='" + categoryName + '\'' +
                '}';
    }
}
