// Stand-in for the maker's YY IM SDK (com.yy.im): passes the messages its handler receives on to the app's IM
// handlers (com.im.outlet.ImOutlet), with the same what and arguments.
package com.yy.im;

import android.os.Message;

import com.im.outlet.ImOutlet;

public class IMMessageDispatcher {

    private static final IMMessageDispatcher INSTANCE = new IMMessageDispatcher();

    public static IMMessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchMessage(Message msg) {
        Object[] args = msg.obj instanceof Object[] ? (Object[]) msg.obj : new Object[]{msg.obj};
        ImOutlet.notify(msg.what, args);
    }
}
