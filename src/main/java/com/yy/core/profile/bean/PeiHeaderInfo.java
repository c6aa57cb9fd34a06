/*
 * Plain data holder for one uid with its avatar and nickname.
 */
package com.yy.core.profile.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * 配头配置返回的bean
 */
@DontProguardClass
public class PeiHeaderInfo {
    public long uid;
    public String attrAvatar;//logo
    public String attrNick;//昵称

    @Override
    public String toString() {
        // Prints attrAvatar under the label logo and attrNick under the label nick, so log lines
        // use those names rather than the field names.
        return "PeiHeaderInfo{" +
                "uid=" + uid +
                ", logo='" + attrAvatar + '\'' +
                ", nick='" + attrNick + '\'' +
                '}';
    }
}
