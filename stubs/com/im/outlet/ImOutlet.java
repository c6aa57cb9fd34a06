// Stand-in for the maker's IM SDK (com.im.outlet): the handlers its events go to. Each event reaches every
// handler as a message on the handler's looper: what is the event id, obj the argument of the
// handler method annotated with that id, or the Object[] of its arguments when it takes several.
package com.im.outlet;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

public class ImOutlet {

    private static final CopyOnWriteArrayList<Handler> sHandlers = new CopyOnWriteArrayList<Handler>();

    public static void addHandler(Handler handler) {
        if (handler != null) {
            sHandlers.addIfAbsent(handler);
        }
    }

    public static void removeHandler(Handler handler) {
        sHandlers.remove(handler);
    }

    public static void registerHandler(Handler handler) {
        addHandler(handler);
    }

    /** Ends a previous IM session before a new login. */
    public static void prepareLogin() {
        ImServer.get().logout();
    }

    public static void notify(int what, Object... args) {
        Object obj = args.length == 1 ? args[0] : args;
        for (Handler h : sHandlers) {
            Message.obtain(h, what, obj).sendToTarget();
        }
    }
}
