// Stand-in for the YY push SDK (com.yy.pushsvc): the app's token listeners of the older API.
package com.yy.pushsvc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YYPushToken {
    private static final YYPushToken INSTANCE = new YYPushToken();
    private final List<IYYPushTokenCallback> callbacks = new CopyOnWriteArrayList<>();

    public interface IYYPushTokenCallback {
        void onSuccess(String token);
    }

    public static YYPushToken getInstance() {
        return INSTANCE;
    }

    public void register(IYYPushTokenCallback cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }

    void dispatch(String token) {
        for (IYYPushTokenCallback cb : callbacks) {
            cb.onSuccess(token);
        }
    }
}
