package com.yy.mobile;

import android.os.Handler;
import android.os.Message;

import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.ProtoEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the session SDK and passes each event to every added handler as a message whose what
 * is the event type and whose obj is the event.
 */
public class HandlerManager implements IWatcher {
    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<>();

    /**
     * Adding a handler twice has no effect.
     */
    public void addHandler(Handler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    @Override
    public void onEvent(ProtoEvent evt) {
        if (evt == null) {
            return;
        }
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(handler, evt.eventType(), evt));
        }
    }
}
