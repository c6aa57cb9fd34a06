/*
 * Android Handler that carries a name, which toString shows and setName can change. Each
 * constructor mirrors a Handler constructor; the ones without a Looper bind to the calling
 * thread's Looper, under Handler's own rules.
 */
package com.yy.mobile.perf.executor;

import android.os.Handler;
import android.os.Looper;

public class NamedHandler extends Handler {
    private String name;

    public NamedHandler(String name) {
        setName(name);
    }

    public NamedHandler(String name, Callback callback) {
        super(callback);
        setName(name);
    }

    public NamedHandler(String name, Looper looper) {
        super(looper);
        setName(name);
    }

    public NamedHandler(String name, Looper looper, Callback callback) {
        super(looper, callback);
        setName(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "HandlerEx (" + name + ") {}";
    }
}
