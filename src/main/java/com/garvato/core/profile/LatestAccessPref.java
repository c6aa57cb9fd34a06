/*
 * Reads a user's list of recently accessed channels from a private preferences file named
 * LatestAccessPref, through one lazily created shared instance. Each user's list is stored as a
 * JSON array under its own key and parsed into MyChannelInfo objects; nothing here writes the
 * list.
 */
package com.garvato.core.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.pref.BasePref;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class LatestAccessPref extends BasePref {
    private static LatestAccessPref sInst;
    private static final String ACCESS_KEY = "myAccessList";

    private LatestAccessPref(SharedPreferences pref) {
        super(pref);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the application context
     * must be available by then.
     */
    public synchronized static LatestAccessPref instance() {
        if (sInst == null) {
            SharedPreferences pref =
                    AppInfo.getInstance().getContext().getSharedPreferences("LatestAccessPref", Context.MODE_PRIVATE);
            sInst = new LatestAccessPref(pref);
        }
        return sInst;
    }

    /**
     * For uid 42 the key is "myAccessList|42".
     */
    public static String getAccessKey(long uid){
        return ACCESS_KEY + "|" + uid;
    }

    public List<MyChannelInfo> getChannelList(long uid) {
        String key = getAccessKey(uid);
        String userJson = instance().get(key);
        List<MyChannelInfo> channelInfos = new ArrayList<MyChannelInfo>();
        // A missing value gives an empty list; a parse failure is logged and also returns the
        // empty list created above.
        if (StringUtils.isEmpty(userJson)) {
            return channelInfos;
        }

        try {
            channelInfos = JsonParser.parseJsonList(userJson, MyChannelInfo.class);
        } catch (Exception e) {
            Logger2.logException(this, e);
        }
        return channelInfos;
    }
}
