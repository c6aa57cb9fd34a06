/*
 * A singleton that passes every service creation to HttpManager, so services made here share its
 * client. create is another name for createService.
 */
package com.yy.common.http;

/**
 * Makes Retrofit services of the shared client of HttpManager.
 */
public class RetrofitManager {

    private static final RetrofitManager INSTANCE = new RetrofitManager();

    public static RetrofitManager getInstance() {
        return INSTANCE;
    }

    public <T> T createService(Class<T> service) {
        return HttpManager.getInstance().createService(service);
    }

    public <T> T create(Class<T> service) {
        return createService(service);
    }
}
