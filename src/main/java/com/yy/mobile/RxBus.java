package com.yy.mobile;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;

/**
 * Process-wide event bus: post hands an event to every current subscriber of its class.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    private final Relay<Object> relay = PublishRelay.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        if (event != null) {
            relay.accept(event);
        }
    }

    /**
     * Events of the class (and its subclasses) posted from now on.
     */
    public <T> Observable<T> register(Class<T> eventClass) {
        return relay.ofType(eventClass);
    }

    public <T> Observable<T> observe(Class<T> eventClass) {
        return register(eventClass);
    }
}
