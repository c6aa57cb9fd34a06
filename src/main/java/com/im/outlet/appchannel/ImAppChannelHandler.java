package com.im.outlet.appchannel;

import com.yy.mobile.a;

import java.util.Map;

/**
 * The only callback is abstract, so every subclass must implement it.
 */
public abstract class ImAppChannelHandler extends a {
    protected ImAppChannelHandler() {
        super(null);
    }

    @a_2(a = 45001)
    public abstract void onGetMphonePhotoListRes(Map<Long, com.im.d.a.a.a_2> photos);
}
