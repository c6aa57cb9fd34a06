package com.yy.mobile;

/**
 * Entry to the app's event bus, the same bus as RxBus.getDefault().
 */
public class EventCenter {

    public static RxBus getBus() {
        return RxBus.getDefault();
    }
}
