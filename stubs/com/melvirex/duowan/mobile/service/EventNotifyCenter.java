// Stand-in for the duowan mobile http service (com.melvirex.duowan.mobile.service): delivers events of a source class to
// the subscribers registered for it; a subscriber takes them by implementing Subscriber.
package com.melvirex.duowan.mobile.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventNotifyCenter {

    public interface Subscriber {
        void onEvent(Class<?> source, int code, Object[] args);
    }

    private static final Map<Class<?>, List<Object>> SUBSCRIBERS = new HashMap<>();

    public static synchronized void register(Class<?> source, Object subscriber) {
        List<Object> list = SUBSCRIBERS.get(source);
        if (list == null) {
            list = new ArrayList<>();
            SUBSCRIBERS.put(source, list);
        }
        if (!list.contains(subscriber)) {
            list.add(subscriber);
        }
    }

    public static synchronized void unregister(Object subscriber) {
        for (List<Object> list : SUBSCRIBERS.values()) {
            list.remove(subscriber);
        }
    }

    public static void notifyEvent(Class<?> source, int code, Object... args) {
        List<Object> copy;
        synchronized (EventNotifyCenter.class) {
            List<Object> list = SUBSCRIBERS.get(source);
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (Object o : copy) {
            if (o instanceof Subscriber) {
                ((Subscriber) o).onEvent(source, code, args);
            }
        }
    }
}
