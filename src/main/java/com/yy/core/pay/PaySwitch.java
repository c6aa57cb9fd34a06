/*
 * Keeps a pay on/off flag that starts enabled. refresh sends a GET to PAY_SWITCH_URL through
 * Retrofit, runs it on an IO thread and delivers the result on the main thread. On success it sets
 * the flag to data.flag == 1. Errors and replies without data leave the previous value.
 */
package com.yy.core.pay;

import com.yy.common.http.BaseObserver;
import com.yy.common.http.RetrofitManager;
import com.yy.core.consts.UrlConstants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public class PaySwitch implements PaySwitchManager {

    /**
     * Stays true until a refresh succeeds.
     */
    private boolean enabled = true;

    public static PaySwitchManager getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void refresh() {
        RetrofitManager.getInstance().create(PaySwitchApi.class)
                .fetchSwitch(UrlConstants.PAY_SWITCH_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PaySwitchModel>() {
                    @Override
                    public void onSuccess(PaySwitchModel result) {
                        if (result != null && result.data != null) {
                            // For example, a flag of 1 gives true, while 0 or 2 gives false. A
                            // null result or a null data keeps the old value.
                            enabled = result.data.flag == 1;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The JVM runs this holder's initializer once, on first access, which creates the shared
     * instance lazily.
     */
    public static class SingletonHolder {
        public static PaySwitchManager instance = new PaySwitch();
    }

    interface PaySwitchApi {
        @GET
        Observable<PaySwitchModel> fetchSwitch(@Url String url);
    }

    /**
     * Response shape: a data object holding an int flag.
     */
    private class PaySwitchModel implements Serializable {

        private static final long serialVersionUID = 1422451351295585807L;
        PaySwitchData data;

    }

    private class PaySwitchData implements Serializable {

        private static final long serialVersionUID = -8335805471468708920L;
        int flag;

    }
}
