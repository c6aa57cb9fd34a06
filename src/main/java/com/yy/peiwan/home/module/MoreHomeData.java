/*
 * Response for a "more" request: one HomeComponent, built by HomeResultDeserializer wherever Gson
 * has that adapter registered.
 */
package com.yy.peiwan.home.module;

import com.yy.mobile.util.DontProguardClass;

/**
 * 点击更多返回的数据
 */

@DontProguardClass
public class MoreHomeData {


    public NewHomeConfig.HomeComponent data;

    @Override
    public String toString() {
        return "MoreHomeData{" +
                "data=" + data +
                '}';
    }
}
