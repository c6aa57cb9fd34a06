/*
 * Declares one abstract callback, tagged with SdkMessage id 45001, that receives a map keyed by
 * Long.
 */
package com.im.outlet.appchannel;

import com.yy.mobile.AnnotatedHandler;

import java.util.Map;

public abstract class ImAppChannelHandler extends AnnotatedHandler {
    protected ImAppChannelHandler() {
        super(null);
    }

    @SdkMessage(id = 45001)
    public abstract void onGetMphonePhotoListRes(Map<Long, com.im.d.a.a.a_2> photos);
}
