/*
 * Read-only channel record with private fields and getters only; topSid and role are held as
 * strings and parsed when read.
 */
package com.garvato.core.gamevoice.api;

import android.text.TextUtils;

import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.io.Serializable;

@DontProguardClass
public class MobileGameApiInfo implements Serializable {

    private String channelId;

    private String channelName;

    private String channelLogo;

    private int onlineUserNum;

    private String topSid;

    private String role;


    public String getChannelLogo() {
        return channelLogo;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getOnlineUserNum() {
        return onlineUserNum;
    }

    /**
     * Returns 0 for a null or empty role without parsing; otherwise StringUtils.toInt decides, so
     * "10" gives 10.
     */
    public int getRole() {
        if (TextUtils.isEmpty(role)) {
            return 0;
        }
        return StringUtils.toInt(role);
    }

    /**
     * Same rule as getRole but as a long: an empty topSid gives 0.
     */
    public long getTopSid() {
        if (TextUtils.isEmpty(topSid)) {
            return 0;
        }
        return StringUtils.toLong(topSid);
    }
}
