/*
 * ApiResult carrying MobileGameApiInfo items, whose getResult wraps each one in a new
 * MobileGameInfo and keeps their order.
 */
package com.garvato.core.gamevoice.api;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class ChannelListApiResult extends ApiResult<List<MobileGameApiInfo>> {

    public List<MobileGameInfo> getResult() {
        if (data != null) {
            List<MobileGameInfo> result = new ArrayList<>(data.size());
            for (MobileGameApiInfo mobileGameApiInfo : data) {
                result.add(new MobileGameInfo(mobileGameApiInfo));
            }
            return result;
        }
        // A null payload yields a new empty list rather than null.
        return new ArrayList<>(0);
    }
}
